/*
 * Tests the membership screens with the local server answering. Plans load asynchronously and fill
 * the price fields. Paying needs the agreement checkbox checked, and then a payment dialog offers
 * WeChat and Alipay. A WeChat result is replayed through the WeChat SDK's message channel into
 * WXPayEntryActivity. Play purchases go through BillingClient's static test purchase, which is
 * cleared in a finally block so later tests start without one. In each case the tests read
 * membership only from the "userVip" preference after the app has talked to the server.
 */
package cn.torvivan.album;

import static cn.torvivan.album.TestServer.await;
import static cn.torvivan.album.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.torvivan.album.function.vip.VipApplyActivity;
import cn.torvivan.album.ui.PrivacyPolicyActivity;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.wxapi.WXPayEntryActivity;

/** Membership: plans from the server, the agreement, WeChat, Alipay and Play payments, the refresh after a payment. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The screen is ready once tv_year_2 has text, meaning the server's plans have been bound.
     */
    private ActivityController<VipMemberActivity> openWithPlans() throws InterruptedException {
        ActivityController<VipMemberActivity> c = Robolectric.buildActivity(VipMemberActivity.class).setup();
        await(() -> text(c.get(), R.id.tv_year_2).length() > 0);
        return c;
    }

    @Test
    public void showsThePlansAndAsksForTheAgreement() throws Exception {
        ActivityController<VipMemberActivity> c = openWithPlans();
        VipMemberActivity a = c.get();
        assertEquals("128", text(a, R.id.tv_year_2));
        assertEquals("¥30", text(a, R.id.tv_month_4));
        assertEquals("折后低至¥18元/月", text(a, R.id.tv_month_5));
        assertEquals("298", text(a, R.id.tv_any_2));

        // With the agreement unchecked the pay button only shows a toast and opens no dialog.
        a.findViewById(R.id.layout_go_search).performClick();
        assertEquals("请先阅读并同意《会员服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.tvPrivacyPolicy).performClick();
        // The link passes the page URL to the next screen in the "xy_url" extra.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals("http://vip.example/xieyi/policy.html", link.getStringExtra("xy_url"));
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, link).setup().get();
        assertEquals("《隐私政策》", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        c.destroy();
    }

    @Test
    public void weChatAndAlipayEndUnpaidWithoutTheirApps() throws Exception {
        // Stores the user id and token so the order requests carry them.
        signIn();
        ActivityController<VipMemberActivity> c = openWithPlans();
        VipMemberActivity a = c.get();
        ((CheckBox) a.findViewById(R.id.checkbox_vip_privacy)).setChecked(true);
        a.findViewById(R.id.layout_go_search).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();

        pay.findViewById(R.id.wechat).performClick();
        // The WeChat SDK's sendReq returns false in this environment, and the log line marks the
        // end of that path.
        await(() -> ShadowLog.getLogsForTag("VipMemberActivity").stream()
                .anyMatch(l -> l.msg.equals("-msgApi.sendReq(req)-----------false")));
        // The prepay id logged before the send comes from the server's order.
        assertTrue("the server's order reached WeChat", ShadowLog.getLogsForTag("VipMemberActivity").stream()
                .anyMatch(l -> l.msg.startsWith("-req.prepayid-----------wx")));

        pay.findViewById(R.id.zhifubao).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed payment marks the user as a member.
        assertFalse(SpUtil.get("userVip", false));
        c.destroy();
    }

    /** WeChat's answer to a payment, as the WeChat app sends it back to WXPayEntryActivity. */
    private static void weChatAnswers(Activity a, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = a.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(a, args);
        Intent answer = shadowOf(a.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token")).setup();
    }

    @Test
    public void aPaidAnswerRefreshesTheMemberCardFromTheServer() throws Exception {
        ActivityController<VipMemberActivity> c = Robolectric.buildActivity(VipMemberActivity.class).setup();
        VipMemberActivity a = c.get();
        View card = a.findViewById(R.id.rl_vip_car);

        // Without signIn(), the paid answer makes the app fetch and store the user, and the await
        // below waits for that token.
        weChatAnswers(a, 0);
        await(() -> !SpUtil.get("userToken", "").isEmpty());
        // The server does not list this device as a member yet, so the card stays hidden even
        // though the answer reported success.
        assertEquals(View.GONE, card.getVisibility());
        assertFalse("the server decides, not the answer", SpUtil.get("userVip", false));

        // The server now marks this device's user as a member before the second answer.
        server.server.makeMember(DevicesUtil.getDeviceUniqueId(), 2);
        weChatAnswers(a, 0);
        await(() -> card.getVisibility() == View.VISIBLE);
        // The expiry shown is 12 months from today's date.
        assertEquals("有效期至：" + LocalDate.now().plusMonths(12), text(a, R.id.tv_vip_time_limit));
        assertEquals("立即续费", text(a, R.id.tv_pay));
        assertTrue(SpUtil.get("userVip", false));
        c.destroy();
    }

    @Test
    public void playPurchaseEndsUnpaidUnlessTheStoreSellsAndTheServerTakesTheReceipt() throws Exception {
        // The first tap runs with no test purchase set, so the store sells nothing and membership
        // stays off.
        ActivityController<VipApplyActivity> c = Robolectric.buildActivity(VipApplyActivity.class).setup();
        VipApplyActivity a = c.get();
        ((CheckBox) a.findViewById(R.id.checkbox_vip_privacy)).setChecked(true);
        View buy = a.findViewById(R.id.ll_btn_take);
        buy.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SpUtil.get("userVip", false));

        // A purchase of the monthly product with an empty signature, handed to the billing client
        // for the next purchase flows.
        BillingClient.setTestPurchase(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"com.photo.android_month\",\"purchaseToken\":\"t1\"}", ""));
        try {
            // Not signed in yet, so the server does not accept the receipt and the screen toasts
            // "Failed purchase".
            buy.performClick();
            await(() -> "Failed purchase".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse("no user, no receipt", SpUtil.get("userVip", false));

            // Once signed in, the same purchase is accepted and userVip turns on.
            signIn();
            buy.performClick();
            await(() -> SpUtil.get("userVip", false));
            assertEquals("Successful purchase", ShadowToast.getTextOfLatestToast());
        } finally {
            BillingClient.setTestPurchase(null);
        }
        c.destroy();
    }
}
