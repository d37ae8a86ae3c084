/*
 * Presenter for the settings screen (MySettingFragment). requestBanner fetches the banner entries
 * for a language and, when the response code is 0, hands them to the view and logs each entry.
 * facebookShare first logs the app's signing-key hashes, then opens a Facebook share dialog for a
 * link and logs how the share ended.
 */
package cn.torvivan.album.present;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import cn.torvivan.album.function.bannner.BannerResult;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.ui.home.MySettingFragment;
import cn.torvivan.album.utils.FELog;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SettingPresenter extends XPresent<MySettingFragment> {

    private static final String TAG = SettingPresenter.class.getCanonicalName();


    //请求网络 banner
    public void requestBanner(String language) {

        // Uses the shared service without a header; the result handling, scheduling and lifecycle
        // transforms are applied in that order.
        Api.getGankService().getBannerData(language)
                .compose(XApi.<BannerResult>getApiTransformer())
                .compose(XApi.<BannerResult>getScheduler())
                .compose(getV().<BannerResult>bindToLifecycle())
                .subscribe(new ApiSubscriber<BannerResult>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(BannerResult bannerResult) {
                        FELog.d(bannerResult.getMsg());
                        // Only code 0 reaches the view; for any other code just the message logged
                        // above is left.
                        if (bannerResult.getCode() == 0) {
                            getV().showBanner(bannerResult.getResult());

                            List<BannerResult.ResultBean> result = bannerResult.getResult();
                            // Logs the photo, photo URL, title and state of each banner entry, one
                            // line per field.
                            for (int i = 0; i < result.size(); i++) {
                                Log.e(TAG, " result.get(i).getPhoto()--------- " + result.get(i).getPhoto() );
                                Log.e(TAG, " result.get(i).getPhotourl()--------- " + result.get(i).getPhotourl() );
                                Log.e(TAG, " result.get(i).getTitle()--------- " + result.get(i).getTitle() );
                                Log.e(TAG, " result.get(i).getState()--------- " +result.get(i).getState() );
                            }
                        }
                    }
                });

    }

    public void setAllAlbumLock(){

    }

    public void facebookShare() {
        //默认签名SH1
        try {
            // Reads the signatures of package cn.torvivan.album; for each, the SHA digest of its
            // bytes is Base64-encoded and logged under the tag "KeyHash:", the key-hash form
            // Facebook login and sharing use.
            PackageInfo info = CoreZygote.getContext().getPackageManager().getPackageInfo("cn.torvivan.album", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // The callback manager lives only in this method; it is passed to the dialog but not kept
        // anywhere else.
        CallbackManager callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(getV());

        // Each share outcome only writes a log line; the view is not told of success, cancel or
        // error.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        FELog.d("facebook 分享成功");
                    }

                    @Override
                    public void onCancel() {
                        FELog.d("facebook 分享取消");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        FELog.d("facebook 分享失败");
                    }

                });

        // If a link share cannot be shown, no dialog opens and the method returns without any
        // message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                    .build();

            // AUTOMATIC mode lets the Facebook SDK choose how the dialog is presented.
            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
        }
    }

}
