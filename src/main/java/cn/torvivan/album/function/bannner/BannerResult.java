/*
 * Response model for the settings-page banners, adding a result list to the common BaseModel
 * fields. Each ResultBean carries an image, a link, a title and a state, all strings exposed
 * through getters only.
 */
package cn.torvivan.album.function.bannner;

import cn.torvivan.album.model.BaseModel;

import java.util.List;

/**
 * 设置页轮播图
 */
public class BannerResult extends BaseModel {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String photo;
        private String photourl;
        private String title;
        private String state;

        public String getPhoto() {
            return photo;
        }

        public String getPhotourl() {
            return photourl;
        }

        public String getTitle() {
            return title;
        }

        public String getState() {
            return state;
        }
    }
}
