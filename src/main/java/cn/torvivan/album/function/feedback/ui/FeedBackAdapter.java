/*
 * Renders feedback rows in one of two layouts, user message or developer reply, chosen by the
 * item's type constant from MultipleItem. Each type gets a fixed avatar image with rounded corners
 * and the item's content text.
 */
package cn.torvivan.album.function.feedback.ui;

import android.content.Context;

import cn.torvivan.album.R;
import cn.torvivan.album.function.feedback.entity.FeedBackModel;
import cn.torvivan.xdroidmvp.imageloader.ILFactory;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 反馈Adapter
 */
public class FeedBackAdapter extends BaseMultiItemQuickAdapter<FeedBackModel.ResultBean, BaseViewHolder> {

    public FeedBackAdapter(Context context, List<FeedBackModel.ResultBean> data) {
        // Each item's type, read from its getItemType as the base adapter requires, selects one of
        // these registered layouts.
        super(data);
        addItemType(cn.torvivan.album.function.feedback.entity.MultipleItem.USER, R.layout.feed_back_item_user);
        addItemType(cn.torvivan.album.function.feedback.entity.MultipleItem.MANAGER, R.layout.feed_back_item_manager);
    }


    @Override
    protected void convert(BaseViewHolder helper, FeedBackModel.ResultBean item) {
        // Binding switches on the same view type, so each branch only uses view ids from its own
        // layout.
        switch (helper.getItemViewType()) {
            case cn.torvivan.album.function.feedback.entity.MultipleItem.USER:
                ILFactory.getLoader().loadResourceCorner(helper.getView(R.id.ivFbHeaderUser)
                        , R.drawable.icon_default_album_cover, null, 8);
                helper.setText(R.id.tvFbContent, item.getContent());
                break;
            case cn.torvivan.album.function.feedback.entity.MultipleItem.MANAGER:
                ILFactory.getLoader().loadResourceCorner(helper.getView(R.id.ivFbHeaderManager)
                        , R.mipmap.ic_launcher, null, 8);
                helper.setText(R.id.tvFbContentManager, item.getContent());
                break;
        }
    }
}
