/*
 * Feedback conversation response. The type field of each ResultBean message becomes its item type,
 * which lets a multi-type adapter pick a layout for each sender.
 */
package cn.torvivan.album.function.feedback.entity;

import cn.torvivan.album.model.BaseModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 反馈对话列表
 */
public class FeedBackModel extends BaseModel {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements MultiItemEntity {
        private String content;
        /**
         * MultipleItem.USER 用户反馈，MultipleItem.MANAGER 开发者回复
         */
        private int type;

        public String getContent() {
            return content;
        }

        /**
         * Returns the type from the response unchanged.
         */
        @Override
        public int getItemType() {
            return type;
        }
    }
}
