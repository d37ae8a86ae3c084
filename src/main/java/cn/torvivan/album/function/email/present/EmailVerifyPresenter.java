/*
 * Requests a verification code for the verification screen and reports success or failure to the
 * view. It uses the same transformer, scheduler and lifecycle chain as the bind presenter, but it
 * does not check the address format first, and on a network failure it passes a fixed literal
 * message instead of a string resource.
 */
package cn.torvivan.album.function.email.present;

import cn.torvivan.album.function.email.model.VerifyModel;
import cn.torvivan.album.function.email.ui.EmailVerificationActivity;
import cn.torvivan.album.net.Api;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

public class EmailVerifyPresenter  extends XPresent<EmailVerificationActivity>{

    public void sendEmailCode(String address, int type){
        Api.getGankService().sendEmailCode(address,type).compose(XApi.<VerifyModel>getApiTransformer()).compose(XApi.<VerifyModel>getScheduler()).compose(getV().<VerifyModel>bindToLifecycle()).subscribe(new ApiSubscriber<VerifyModel>() {
            @Override
            protected void onFail(NetError error) {
                getV().verifySendFail("网络出错");
            }

            @Override
            public void onNext(VerifyModel baseModel) {
                if(baseModel.getCode()==0){
                    // The result is sent as text through String.valueOf, so a null result becomes
                    // "null". A nonzero code sends the server's message instead.
                    getV().verifySendSuccess(String.valueOf(baseModel.getResult()));
                }else {
                    getV().verifySendFail(baseModel.getMsg());
                }

            }
        });
    }
}
