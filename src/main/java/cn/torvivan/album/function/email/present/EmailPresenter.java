/*
 * Drives the email bind screen. It sends bind requests and verification-code requests through the
 * service and reports each outcome to the view. Every request goes through the API transformer,
 * then the scheduler, then the view's lifecycle binding, and only then is subscribed. A network
 * failure reports a localized network error string. A response whose code is not 0 goes to a
 * failure callback, and code 0 means success.
 */
package cn.torvivan.album.function.email.present;

import cn.torvivan.album.R;
import cn.torvivan.album.function.email.model.VerifyModel;
import cn.torvivan.album.function.email.ui.EmailBindActivity;
import cn.torvivan.album.model.BaseModel;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.utils.FormatUtil;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

public class EmailPresenter extends XPresent<EmailBindActivity>{

    public final static int TypeDefault=0;
    public final static int TypeChangeAppPassword=1;
    public final static int TypeChangeAlbumPassword=2;
    public final static int TypeChangeAllAlbumPassword=3;

    public void bindEmail(String emailAddress, int userId, String token){
        // The service takes the token first, then the address and user id, which is not the order
        // of this method's parameters.
        Api.getGankService().bindEmail(token,emailAddress,userId).compose(XApi.<BaseModel>getApiTransformer()).compose(XApi.<BaseModel>getScheduler()).compose(getV().<BaseModel>bindToLifecycle()).subscribe(new ApiSubscriber<BaseModel>() {
            @Override
            protected void onFail(NetError error) {
                getV().bindFail(getV().getString(R.string.error_network));
            }

            @Override
            public void onNext(BaseModel objectBaseModel) {
               if(objectBaseModel.getCode()==0){
                   getV().bindSuccess();
               }else {
                   getV().bindFail(getV().getString(R.string.email_bind_faile));
               }
            }
        });
    }

    public void sendEmailCode(String address, int type){
        // The address format is checked before any request. An invalid address reports failure
        // right away and makes no network call.
        if(!FormatUtil.isRightEmailAddress(address)){
            getV().verifySendFail(getV().getString(R.string.email_code_format_error));
            return;
        }
        Api.getGankService().sendEmailCode(address,type).compose(XApi.<VerifyModel>getApiTransformer()).compose(XApi.<VerifyModel>getScheduler()).compose(getV().<VerifyModel>bindToLifecycle()).subscribe(new ApiSubscriber<VerifyModel>() {
            @Override
            protected void onFail(NetError error) {
                getV().verifySendFail(getV().getString(R.string.error_network));
            }

            @Override
            public void onNext(VerifyModel baseModel) {
                if(baseModel.getCode()==0){
                    // String.valueOf turns a null result into the text "null".
                    getV().verifySendSuccess(String.valueOf(baseModel.getResult()));
                }else {
                    // The server's own message is passed on here, while bind failures use a local
                    // string resource.
                    getV().verifySendFail(baseModel.getMsg());
                }

            }
        });
    }
}
