/*
 * Receives the WeChat SDK's result intent, lets the SDK dispatch it to onReq or onResp, and
 * finishes at once without showing anything. Only a successful payment response posts a
 * PaymentSuccessfulBean on the default EventBus.
 */
package cn.torvivan.album.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import cn.torvivan.album.function.album.ui.event.PaymentSuccessfulBean;

/**
 * 微信支付结果页：支付成功时发出 PaymentSuccessfulBean，由会员页向服务端刷新会员状态
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, cancelled payments and errors post nothing, so subscribers only
        // hear of success.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PaymentSuccessfulBean());
        }
    }
}
