/*
 * Receives purchase outcomes: completed purchases, user cancellation, or a raw billing response
 * code.
 */
package cn.torvivan.album.function.pay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface OnPurchaseCallBack {
    void onPaySuccess(List<Purchase> purchaseList);
    void onUserCancel();
    void responseCode(int responseCode);
}
