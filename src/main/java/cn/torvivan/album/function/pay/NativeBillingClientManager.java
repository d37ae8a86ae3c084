/*
 * Wraps one static Google Play BillingClient. init must run first: it builds the client and its
 * purchase listener and stores the callback, and every later call shares both. startPay connects,
 * looks up one product and opens the purchase sheet; the outcome then comes back through the
 * listener. consume and endConnect act on the same client.
 */
package cn.torvivan.album.function.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;

/**
 * Google Play 内购：连接商店、查询商品、发起购买、消耗、断开；购买结果交给 OnPurchaseCallBack
 */
public class NativeBillingClientManager {

    private static BillingClient billingClient;
    private static OnPurchaseCallBack purchaseCallBack;

    public static void init(Activity activity, OnPurchaseCallBack callBack) {
        purchaseCallBack = callBack;
        billingClient = BillingClient.newBuilder(activity)
                .setListener((billingResult, purchases) -> {
                    int code = billingResult.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                        purchaseCallBack.onPaySuccess(purchases);
                    } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                        purchaseCallBack.onUserCancel();
                    } else {
                        purchaseCallBack.responseCode(code);
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * 连上商店后查询商品并调起购买；商店不可用或没有该商品时回调 responseCode
     */
    public static void startPay(Activity activity, String productId, String skuType) {
        // Each call opens a new connection, and the product query runs only after setup reports
        // OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseCallBack.responseCode(billingResult.getResponseCode());
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productId)).setType(skuType).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        billingClient.launchBillingFlow(activity,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    } else {
                        purchaseCallBack.responseCode(result.getResponseCode());
                    }
                });
            }
        });
    }

    /**
     * Consuming by purchase token lets a one-time product be bought again.
     */
    public static void consume(Purchase purchase) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> {
                });
    }

    public static void endConnect() {
        // Does nothing when init was never called.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
