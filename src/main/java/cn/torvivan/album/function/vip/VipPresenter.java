/*
 * Drives the Google Play membership screen: it loads products from the server, starts purchases
 * through NativeBillingClientManager and reports finished purchases to the server. The view stores
 * the order id, product id and purchase token through the setters before getToken sends them.
 * Results go back to VipApplyActivity as list, success or failure calls.
 */
package cn.torvivan.album.function.vip;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.torvivan.album.function.pay.NativeBillingClientManager;
import cn.torvivan.album.function.vip.model.GoodsModel;
import cn.torvivan.album.model.BaseModel;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XPresent;
import cn.torvivan.xdroidmvp.net.ApiSubscriber;
import cn.torvivan.xdroidmvp.net.NetError;
import cn.torvivan.xdroidmvp.net.XApi;

/**
 * Google Play 会员：商品列表、发起购买、上传购买凭证、消耗商品
 */
public class VipPresenter extends XPresent<VipApplyActivity> {

    /**
     * Only getToken reads these three fields; each stays null until its setter runs.
     */
    private String orderId;
    private String productId;
    private String purchaseToken;

    public void getGoodsList() {
        Api.getGankService().getGoodList()
                .compose(XApi.<GoodsModel>getApiTransformer())
                .compose(XApi.<GoodsModel>getScheduler())
                .compose(getV().<GoodsModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<GoodsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Network and API errors reach the view as message text.
                        getV().showGoodsFail(error.getMessage());
                    }

                    @Override
                    public void onNext(GoodsModel goodsModel) {
                        getV().showGoodsList(goodsModel.getResult());
                    }
                });
    }

    /**
     * subs 为 true 时按订阅商品购买，否则按一次性商品
     */
    public void startPay(boolean subs, String productId) {
        // The product id here is only passed on; it does not set the productId field that getToken
        // sends.
        NativeBillingClientManager.startPay(getV(), productId, subs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * 带上用户 token 把购买凭证交给服务端，服务端收下后开通会员
     */
    public void getToken() {
        // LinkedHashMap keeps the JSON key order orderId, productId, purchaseToken; by default
        // Gson leaves out any value that is still null.
        Map<String, String> receipt = new LinkedHashMap<>();
        receipt.put("orderId", orderId);
        receipt.put("productId", productId);
        receipt.put("purchaseToken", purchaseToken);
        // The three values travel both as separate parameters and inside the JSON receipt; the
        // user token defaults to "" when none is saved.
        Api.getGankService().googlePay(SpUtil.get("userToken", ""), DevicesUtil.getDeviceUniqueId(),
                productId, orderId, purchaseToken, new Gson().toJson(receipt))
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().payFail();
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        // Only code 0 counts as success; any other code ends in payFail, as a
                        // request failure does.
                        if (model.getCode() == 0) {
                            getV().paySuccess();
                        } else {
                            getV().payFail();
                        }
                    }
                });
    }

    public void consume(Purchase purchase) {
        NativeBillingClientManager.consume(purchase);
    }

    public void endConnect() {
        NativeBillingClientManager.endConnect();
    }
}
