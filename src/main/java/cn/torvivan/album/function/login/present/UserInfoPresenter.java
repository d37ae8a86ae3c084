/*
 * Requests user info and an ad-display setting from the network service and hands the outcomes to
 * the splash screen view. Both requests share the same chain: the API transformer, then the
 * scheduler, then binding to the view's lifecycle. User info success and failure both go to the
 * view for display. The ad request stores the banner flag in shared preferences on success and
 * only calls the view on failure.
 */
package cn.torvivan.album.function.login.present;

import cn.torvivan.album.function.ads.AdMobModel;
import cn.torvivan.album.model.UserInfoResult;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.ui.welcome.SplashActivity;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

public class UserInfoPresenter extends XPresent<SplashActivity> {

    public void getUserInfo(String deviceId){
        // The lifecycle binding comes last so that callbacks reach the view only while the splash
        // screen is active.
        Api.getGankService().getUserInfo(deviceId)
                .compose(XApi.<UserInfoResult>getApiTransformer())
                .compose(XApi.<UserInfoResult>getScheduler())
                .compose(getV().<UserInfoResult>bindToLifecycle())
                .subscribe(new ApiSubscriber<UserInfoResult>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showError(error);
                    }

                    @Override
                    public void onNext(UserInfoResult userInfoResult) {
                        getV().showData(userInfoResult);
                    }
                });
    }

    public void getAdMobShow(){
        Api.getGankService().getAdMobShow()
                .compose(XApi.<AdMobModel>getApiTransformer())
                .compose(XApi.<AdMobModel>getScheduler())
                .compose(getV().<AdMobModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<AdMobModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed ad request still starts the view's animation; the success path
                        // below never starts it.
                        getV().startAnimation();
                    }

                    @Override
                    public void onNext(AdMobModel adMobModel) {
                        // A null result leaves any previously stored banner flag unchanged.
                        if(adMobModel.getResult()!=null){
                            // Saved under the key "show_ads_banner" for other screens to read.
                            SpUtil.put("show_ads_banner",adMobModel.getResult().getGoogleBannerShow());
                        }
                    }
                });
    }


}
