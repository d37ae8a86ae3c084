/*
 * Response body of the ad switch request; its result object carries one integer, googleBannerShow.
 */
package cn.torvivan.album.function.ads;

import cn.torvivan.album.model.BaseModel;

/**
 * 广告开关接口 index/showgg 的返回
 */
public class AdMobModel extends BaseModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int googleBannerShow;

        public int getGoogleBannerShow() {
            return googleBannerShow;
        }
    }
}
