/*
 * Shows the membership plans fetched from a server, lets the user pick one, and pays for it
 * through WeChat Pay or Alipay. initData reads cached user state from SpUtil, wires the click
 * listeners and calls goodlist, which fills each plan card's prices and records the plan ids in
 * yueid, nianid, yongid and payid. Tapping a card highlights it through getBackg and sets payid.
 * The pay button works only while the agreement box is checked; it opens a dialog whose buttons
 * post payid from a background thread and pass the reply to gethot3 (WeChat) or gethot4 (Alipay)
 * on the main thread. Any PaymentSuccessfulBean on the default EventBus, including the one
 * mHandler posts after an Alipay success, makes PaymentSuccessful call userinfo, and gethot1 then
 * refreshes the VIP card and writes the returned user fields into SpUtil.
 */
package cn.torvivan.album.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.AlipayBean;
import cn.torvivan.album.function.album.ui.event.GoodlistBean;
import cn.torvivan.album.function.album.ui.event.PayResult;
import cn.torvivan.album.function.album.ui.event.PaymentSuccessfulBean;
import cn.torvivan.album.function.album.ui.event.WxpayBean;
import cn.torvivan.album.kit.X;
import cn.torvivan.album.model.UserInfoResult;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself, so the single switch in onClick handles the three plan cards,
 * the pay button and both agreement links.
 */
public class VipMemberActivity extends XActivity implements View.OnClickListener {

    private static final String TAG = VipMemberActivity.class.getSimpleName();

    /**
     * Three selectable plan cards. getBackg recolours every text view listed here, so a view added
     * to a card must also be added there to keep the selection styling consistent.
     */
    private LinearLayout ll_take_year, ll_take_moth, ll_take_anytime;
    private TextView tv_year_1, tv_year_2, tv_year_3, tv_year_4, tv_year_5;
    private TextView tv_month_1, tv_month_2, tv_month_3, tv_month_4, tv_month_5;
    private TextView tv_any_1, tv_any_2, tv_any_3, tv_any_4;
    private TextView tv_pay;
    private CheckBox checkbox_vip_privacy;
    private String idfa;
    private Context mContext;
    /**
     * Read once from SpUtil in initData and sent as the token header by goodlist, wxpay and
     * alipay. gethot1 later stores a new token in SpUtil but leaves this field as it is.
     */
    private String token;
    private RelativeLayout rlVipCar;
    private TextView tvTimeLimit;
    /**
     * Set to true by gethot1 when either islong or uvip is "1", and never set back to false in
     * this class. gethot1 writes this value to the userVip key.
     */
    private boolean isVip = false;
    private TextView tvVipTitle;

    /**
     * Plan ids taken from the server list by goodlist. All four stay null until that reply
     * arrives. goodlist seeds payid with the year plan's id, so the year plan is what the pay
     * button sends until a card is tapped.
     */
    private String yueid;
    private String nianid;
    private String yongid;
    private String payid;

    /**
     * Holds the dialog most recently built by initDialog. It is null before the first pay tap, and
     * onResume dismisses it when the activity comes back to the front.
     */
    private AlertDialog dialog;
    /**
     * Created and registered only when the WeChat button in the dialog is tapped. gethot3 then
     * uses it to send the PayReq.
     */
    public IWXAPI msgApi;
    private PayReq req;
    /**
     * Order string from the Alipay reply, stored by gethot4 on the main thread and read by the
     * background runnable that calls payV2.
     */
    private String orderInfo;

    @Override
    public void bindUI(View rootView) {
        // The parent class must bind the root view first, because mToolbar is used right after.
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.vip_apply_title);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_member;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;
        // Registered here and unregistered in onDestroy, so PaymentSuccessful can receive events
        // only while this activity exists.
        EventBus.getDefault().register(this);
        String judgelock = SpUtil.get("judge_lock", "");
        Log.e(TAG, "伪密码是否开启--------- " + judgelock);


        idfa = DevicesUtil.getDeviceUniqueId();

        // The casts assume each stored value has the same type as its default: a String token and
        // expiry, and a Boolean VIP flag.
        token = (String) SpUtil.get("userToken", "");
        Boolean userVip = (Boolean) SpUtil.get("userVip", false);
        Log.e(TAG, "是否为会员------------------ " + userVip);
        String userVipLimitTime = (String) SpUtil.get("userVipLimitTime", "");
        Log.e(TAG, "有效期------------------ " + userVipLimitTime);
        rlVipCar = findViewById(R.id.rl_vip_car);
        tvTimeLimit = findViewById(R.id.tv_vip_time_limit);
        tvVipTitle = findViewById(R.id.tv_privilege);

        TextView tv_false_password = findViewById(R.id.tv_false_password);
        TextView tv_intrusion_alert = findViewById(R.id.tv_intrusion_alert);
        // The feature labels and title text change only for a non-empty judge_lock. When the value
        // is empty, they keep their layout values.
        if (!PublicUtils.isEmpty(judgelock)) {
            // The exact string "11" hides the two feature labels and picks the shorter title text.
            // Any other non-empty value shows both labels and picks the longer title.
            if (judgelock.equals("11")) {
                tv_false_password.setVisibility(View.INVISIBLE);
                tv_intrusion_alert.setVisibility(View.INVISIBLE);
                tvVipTitle.setText("会员尊享四大权益");
            } else {
                tv_false_password.setVisibility(View.VISIBLE);
                tv_intrusion_alert.setVisibility(View.VISIBLE);
                tvVipTitle.setText("会员尊享六大权益");
            }
        }

        /**
         * 会员
         */
        ll_take_year = findViewById(R.id.ll_take_year);
        ll_take_year.setOnClickListener(this);
        tv_year_1 = findViewById(R.id.tv_year_1);
        tv_year_2 = findViewById(R.id.tv_year_2);
        tv_year_3 = findViewById(R.id.tv_year_3);
        tv_year_4 = findViewById(R.id.tv_year_4);
        tv_year_5 = findViewById(R.id.tv_year_5);

        // setFlags replaces the paint's whole flag set with the strike-through flag alone. It
        // marks the list price that sits beside the discounted price on each card.
        tv_year_4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 加中横线

        /**
         * 包月会员
         */
        ll_take_moth = findViewById(R.id.ll_take_moth);
        ll_take_moth.setOnClickListener(this);
        tv_month_1 = findViewById(R.id.tv_month_1);
        tv_month_2 = findViewById(R.id.tv_month_2);
        tv_month_3 = findViewById(R.id.tv_month_3);
        tv_month_4 = findViewById(R.id.tv_month_4);
        tv_month_5 = findViewById(R.id.tv_month_5);
        tv_month_4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 加中横线

        ll_take_anytime = findViewById(R.id.ll_take_anytime);
        ll_take_anytime.setOnClickListener(this);
        tv_any_1 = findViewById(R.id.tv_any_1);
        tv_any_2 = findViewById(R.id.tv_any_2);
        tv_any_3 = findViewById(R.id.tv_any_3);
        tv_any_4 = findViewById(R.id.tv_any_4);
        tv_any_4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 加中横线

        // onClick reads this box before allowing payment.
        checkbox_vip_privacy = (CheckBox) findViewById(R.id.checkbox_vip_privacy);

        TextView tvPrivacyAgreement = findViewById(R.id.tvPrivacyAgreement);

        tvPrivacyAgreement.setOnClickListener(this);

        TextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);

        tvPrivacyPolicy.setOnClickListener(this);

        LinearLayout layout_go_search = findViewById(R.id.layout_go_search);
        // Acts as the pay button: onClick opens the payment dialog from it, once the agreement box
        // is checked.
        layout_go_search.setOnClickListener(this);

        tv_pay = findViewById(R.id.tv_pay);
        // Shows the cached VIP state at once. gethot1 applies the same changes later using fresh
        // server data.
        if (userVip) {
            rlVipCar.setVisibility(View.VISIBLE);
            tvTimeLimit.setText(getResources().getString(R.string.vip_limit_time) + userVipLimitTime);
            tvVipTitle.setVisibility(View.VISIBLE);
            tv_pay.setText(R.string.vip_immediate_renewal);
        }
        // Runs asynchronously. Until the reply lands, the plan ids and payid are null and the
        // cards show their layout text.
        goodlist(token);

    }

    /**
     * Runs on the main thread whatever thread posted the event, so gethot1's later view updates
     * and this call start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PaymentSuccessful(PaymentSuccessfulBean msg) {
        Log.e(TAG, "微信、支付宝支付成功------ ");
        // Fetches the device id again instead of reusing the idfa field. Both come from the same
        // DevicesUtil call.
        String uuid = DevicesUtil.getDeviceUniqueId();
        Log.e(TAG, "微信、支付宝支付成功---------idfa------ " + uuid);
        userinfo(uuid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
        // dialog is null until initDialog has run once, hence the check.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Posts with only the token header and no form fields. The callback writes to the views
     * directly, and the loop applies each list entry in order.
     */
    private void goodlist(String token) {

        OkHttpUtils.post()
                .url(X.USER_GOODLIST)
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged: the cards keep their layout text and
                        // the plan ids stay null.
                        String message = e.getMessage();
                        Log.e(TAG, "Exception------- " + message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "商品列表------- " + response);

                        // An empty reply is skipped. Gson yields null for a JSON null body, which
                        // the next line guards against.
                        if (!PublicUtils.isEmpty(response)) {
                            GoodlistBean goodlistBean = new Gson().fromJson(response, GoodlistBean.class);
                            if (goodlistBean == null) return;
                            List<GoodlistBean.ResultBean> result = goodlistBean.getResult();

                            Log.e(TAG, "result------- " + result);

                            if (result != null && result.size() > 0) {
                                for (int i = 0; i < result.size(); i++) {
                                    String id_web = result.get(i).getId();
                                    String product = result.get(i).getProduct();
                                    String rulprice = result.get(i).getRulprice();

                                    // Drops everything from the first dot, truncating rather than
                                    // rounding: "30.00" becomes "30" and "29.9" becomes "29". Both
                                    // prices are cut the same way.
                                    if (product.contains(".")) {
                                        product = product.substring(0, product.indexOf("."));
                                        Log.e(TAG, "包含该字符串--products----- " + product);
                                    }

                                    if (rulprice.contains(".")) {
                                        rulprice = rulprice.substring(0, rulprice.indexOf("."));
                                        Log.e(TAG, "包含该字符串--rulprices----- " + rulprice);
                                    }

                                    // The id picks the card: "1" is the month card, "2" the year
                                    // card, "3" the permanent card (which has no per-unit price
                                    // line), and any other id also fills the month card. Later
                                    // entries overwrite earlier ones. For example, with ids 1, 2
                                    // and 5, the month card ends up with id 5's prices and yueid
                                    // is "5".
                                    if (id_web.equals("1")) {
                                        yueid = id_web;
                                        tv_month_2.setText(rulprice);
                                        tv_month_4.setText("¥" + product);
                                        tv_month_5.setText("折后低至¥" + rulprice + "元/月");
                                    } else if (id_web.equals("2")) {
                                        nianid = id_web;
                                        // Makes the year plan the default payid before any card is
                                        // tapped.
                                        payid = id_web;
                                        tv_year_2.setText(rulprice);
                                        tv_year_4.setText("¥" + product);
                                        tv_year_5.setText("折后低至¥" + rulprice + "元/年");
                                    } else if (id_web.equals("3")) {
                                        yongid = id_web;
                                        tv_any_2.setText(rulprice);
                                        tv_any_4.setText("¥" + product);
                                    } else {
                                        yueid = id_web;
                                        tv_month_2.setText(rulprice);
                                        tv_month_4.setText("¥" + product);
                                        tv_month_5.setText("折后低至¥" + rulprice + "元/月");
                                    }
                                }


                                // Logs the first three entries at most. Nothing below this point
                                // affects the UI.
                                String id1 = result.get(0).getId();
                                String product1 = result.get(0).getProduct();
                                String rulprice1 = result.get(0).getRulprice();
                                Log.e(TAG, "id1------- " + id1);
                                Log.e(TAG, "product1------- " + product1);
                                Log.e(TAG, "rulprice1------- " + rulprice1);
                                Log.i(TAG, "-------------------------------------- ");
                                if (result.size() > 1) {
                                    String id2 = result.get(1).getId();
                                    String product2 = result.get(1).getProduct();
                                    String rulprice2 = result.get(1).getRulprice();
                                    Log.e(TAG, "id2------- " + id2);
                                    Log.e(TAG, "product2------- " + product2);
                                    Log.e(TAG, "rulprice2------- " + rulprice2);
                                    Log.i(TAG, "-------------------------------------- ");
                                }
                                if (result.size() > 2) {
                                    String id3 = result.get(2).getId();
                                    String product3 = result.get(2).getProduct();
                                    String rulprice3 = result.get(2).getRulprice();
                                    Log.e(TAG, "id3------- " + id3);
                                    Log.e(TAG, "product3------- " + product3);
                                    Log.e(TAG, "rulprice3------- " + rulprice3);
                                }
                            }

                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_take_year:
                getBackg(2);
                Log.e(TAG, "年id------- " + nianid);
                // Each card tap copies its stored id into payid. Before goodlist has answered,
                // this copies null.
                payid = nianid;
                break;
            case R.id.ll_take_moth:
                getBackg(1);
                Log.e(TAG, "月id------- " + yueid);
                payid = yueid;
                break;
            case R.id.ll_take_anytime:
                getBackg(3);
                Log.e(TAG, "永久会员id------- " + yongid);
                payid = yongid;
                break;
            case R.id.layout_go_search:
                //用户协议
                if (checkbox_vip_privacy.isChecked()) {
                    Log.e(TAG, "付款的id------- " + payid);

                    // initDialog receives payid by value, and the dialog's listeners keep that
                    // value. Tapping another card while the dialog is open does not change what it
                    // pays for.
                    initDialog(payid);
                } else {
                    String mustRead = getResources().getString(R.string.vip_must_read);
                    String serviceAgreement = getResources().getString(R.string.vip_service_privacy);
                    String and = getResources().getString(R.string.vip_and);
                    String privacy = getResources().getString(R.string.vip_privacy);

                    // Joins four resource strings into one reminder naming the service agreement
                    // and the privacy policy.
                    String toast = mustRead + serviceAgreement + and + privacy;
                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvPrivacyAgreement:
                // Both agreement links open PrivacyPolicyActivity, passing the page address under
                // xy_url and the title under titles.
                Intent intent = new Intent(mContext, PrivacyPolicyActivity.class);
                intent.putExtra("xy_url", "http://vip.example/xieyi/vipuser.html");
                intent.putExtra("titles", getResources().getString(R.string.vip_service_privacy));
                startActivity(intent);
                break;
            case R.id.tvPrivacyPolicy:
                Intent intent1 = new Intent(mContext, PrivacyPolicyActivity.class);
                intent1.putExtra("xy_url", "http://vip.example/xieyi/policy.html");
                intent1.putExtra("titles", getResources().getString(R.string.vip_privacy));
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call and overwrites the dialog field, so onResume only ever
     * dismisses the latest one.
     */
    private void initDialog(String payid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(VipMemberActivity.this);

        View view = View.inflate(this, R.layout.layout_dialog, null);
        ImageView off = view.findViewById(R.id.off);
        RelativeLayout wechat = view.findViewById(R.id.wechat);
        RelativeLayout zhifubao = view.findViewById(R.id.zhifubao);

        builder.setView(view);

        // create() builds the window that the getWindow call below relies on, so it must come
        // first.
        dialog = builder.create();

        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册微信
                msgApi = WXAPIFactory.createWXAPI(VipMemberActivity.this, "YOUR_WECHAT_APP_ID", false);
                // Registration runs before wxpay starts, which ensures msgApi exists when gethot3
                // receives the order. The Alipay button never sets msgApi.
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                // 微信支付
                wxpay(payid);
            }
        });

        zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付宝支付
                alipay(payid);
            }
        });

        // A transparent window background lets the inflated layout's own shape show, instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
    }

    /**
     * The OkHttp execute call blocks, so it runs on a new thread. The reply is handed to gethot3,
     * whose handleMessage runs on the main thread where that Handler was created. Any failure is
     * only printed, and gethot3 is then never called.
     */
    private void wxpay(String productid) {
        Log.e(TAG, "-商品的id---微信支付--------" + productid);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OkHttpClient client = new OkHttpClient();
                    // The server receives the chosen plan id and the fixed source "android".
                    RequestBody formbody = new FormBody.Builder()
                            .add("productid", productid)
                            .add("source", "android")
                            .build();

                    Request request = new Request.Builder()
                            .url(X.wxpay_url)
                            .post(formbody)
                            .addHeader("token", token)
                            .build();
                    Response response = client.newCall(request).execute();

                    // string() reads the whole body in one pass, so it is called only once here.
                    String result = response.body().string();

                    Log.e(TAG, "-微信支付-----------" + result);

                    Message msg = new Message();
                    msg.obj = result;
                    gethot3.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    //支付宝
    private void alipay(String productid) {
        // Same request shape and threading as wxpay, but sent to X.alipay_url with the reply
        // handed to gethot4.
        Log.e(TAG, "-商品的id---支付宝支付--------" + productid);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formbody = new FormBody.Builder()
                            .add("productid", productid)
                            .add("source", "android")
                            .build();

                    Request request = new Request.Builder()
                            .url(X.alipay_url)
                            .post(formbody)
                            .addHeader("token", token)
                            .build();
                    Response response = client.newCall(request).execute();

                    String result = response.body().string();

                    Log.e(TAG, "-支付宝支付-----------" + result);

                    Message msg = new Message();
                    msg.obj = result;
                    gethot4.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //微信支付code
    public Handler gethot3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread with the raw WeChat order reply. It copies the server's
            // fields into a PayReq and hands that to msgApi.
            Log.e(TAG, "-微信支付-----obj------" + msg.obj.toString());

            String wxOrder = msg.obj.toString();
            if (!PublicUtils.isEmpty(wxOrder)) {
                WxpayBean wxpayBean = new Gson().fromJson(wxOrder, WxpayBean.class);

                if (wxpayBean == null) return;

                req = new PayReq();

                req.appId = wxpayBean.getAppid();
                req.nonceStr = wxpayBean.getNoncestr();
                // The package value is the fixed text "Sign=WXPay" and is not taken from the
                // server reply.
                req.packageValue = "Sign=WXPay";
                req.partnerId = wxpayBean.getPartnerid();
                req.prepayId = wxpayBean.getPrepayid();
                // Appending "" turns whatever getTimestamp returns into the String that PayReq
                // needs; for example, 1234567890 becomes "1234567890".
                req.timeStamp = wxpayBean.getTimestamp() + "";
                req.sign = wxpayBean.getSign();

                Log.e(TAG, "-req.appId-----------" + req.appId);
                Log.e(TAG, "-req.nonceStr-----------" + req.nonceStr);
                Log.e(TAG, "-req.partnerid-----------" + req.partnerId);
                Log.e(TAG, "-req.prepayid-----------" + req.prepayId);
                Log.e(TAG, "-req.timeStamp-----------" + req.timeStamp);
                Log.e(TAG, "-req.sign-----------" + req.sign);
                // sendReq runs inside this log statement, so removing or disabling the log line
                // would also stop the payment request from being sent.
                Log.e(TAG, "-msgApi.sendReq(req)-----------" + msgApi.sendReq(req));
            }

        }
    };

    /**
     * Receives the map returned by Alipay's payV2, posted by the runnable in gethot4 with what set
     * to 1, and maps its status to a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The unchecked cast relies on gethot4's runnable putting the payV2 result map
                    // into msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    // 获取交易结果（StatusCode）
                    String tradeStatus = payResult.getResult();

                    // Only this status field decides the branch. tradeStatus above is read but not
                    // used in any branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(VipMemberActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The event brings PaymentSuccessful on this activity, which reloads user
                        // info so the VIP card and stored flags can update.
                        EventBus.getDefault().post(new PaymentSuccessfulBean());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000" only shows a pending-confirmation toast. Like the failure branch,
                        // it posts no event, so the user info is not refreshed.
                        Toast.makeText(VipMemberActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(VipMemberActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }

        }

        ;
    };


    //支付宝支付
    public Handler gethot4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. It parses the Alipay order reply, stores the order string
            // in orderInfo, and starts the blocking payV2 call on its own thread.
            Log.e(TAG, "-支付宝支付----obj-------" + msg.obj.toString());
            //支付宝
            String ailpayOrder = msg.obj.toString();
            if (!PublicUtils.isEmpty(ailpayOrder)) {
                AlipayBean alipayBean = new Gson().fromJson(ailpayOrder, AlipayBean.class);
                if (alipayBean == null) return;

                // Stored in a field so the runnable below can read it. A null result is passed on
                // to payV2 as it is.
                orderInfo = alipayBean.getResult();

                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask payTask = new PayTask(VipMemberActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = payTask.payV2(orderInfo, true);

                        // what = 1 is the only value mHandler acts on. Any other value falls
                        // through to its default case.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread authThread = new Thread(authRunnable);
                authThread.start();

            }
        }
    };

    //微信、支付宝回传
    public Handler gethot1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the user-info reply that userinfo fetches after a payment event.
            Log.e(TAG, "-微信支付-----obj------" + msg.obj.toString());

            String wxOrder = msg.obj.toString();
            if (!PublicUtils.isEmpty(wxOrder)) {
                UserInfoResult userInfoResult = new Gson().fromJson(wxOrder, UserInfoResult.class);
                if (userInfoResult == null) return;

                UserInfoResult.ResultBean result = userInfoResult.getResult();
                if (result == null) return;

                Log.e(TAG, "-result.getIslong()------" + result.getIslong());
                // Either flag set to "1" marks the user as VIP. Both are checked, and neither can
                // clear a flag already set.
                if (TextUtils.equals(result.getIslong(), "1")) {
                    isVip = true;
                }
                Log.e(TAG, "-result.getUvip()------" + result.getUvip());
                if (TextUtils.equals(result.getUvip(), "1")) {
                    isVip = true;
                }

                Log.e(TAG, "-isVip------" + isVip);

                // The VIP card is only ever shown here, never hidden, so a non-VIP reply leaves
                // the current display as it is.
                if (isVip) {
                    rlVipCar.setVisibility(View.VISIBLE);
                    tvTimeLimit.setText(getResources().getString(R.string.vip_limit_time) + result.getTotime());
                    tvVipTitle.setVisibility(View.VISIBLE);
                    tv_pay.setText(R.string.vip_immediate_renewal);
                }

                // Written on every parsed reply, including false when neither flag was "1" and
                // isVip was not already true.
                SpUtil.put("userVip", isVip);

                if (!TextUtils.isEmpty(result.getEmail())) {
                    SpUtil.put("user_email", result.getEmail());
                }

                //用户id
                if (!TextUtils.isEmpty(result.getId())) {
                    // The id is stored as an int, so it must be numeric text: parseInt throws on
                    // anything else, and nothing here catches it.
                    SpUtil.put("userId", Integer.parseInt(result.getId()));
                }
                //用户token
                if (!TextUtils.isEmpty(result.getToken())) {
                    // Stores the refreshed token for later reads. This activity's token field
                    // keeps the value read in initData.
                    SpUtil.put("userToken", result.getToken());
                }
                //有效期
                if (!TextUtils.isEmpty(result.getTotime())) {
                    SpUtil.put("userVipLimitTime", result.getTotime());
                }

                // A zhifu value of "1" sets the first-payment flag. Other values leave any stored
                // flag unchanged.
                if (!TextUtils.isEmpty(result.getZhifu()) && TextUtils.equals("1", result.getZhifu())) {
                    //是首次支付vip
                    SpUtil.put("userVipFirstTime", true);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Resets all three cards to brown text on the outline background, then highlights the chosen
     * one with white text on the filled background. Type 1 is month, 2 is year and 3 is permanent;
     * any other value leaves all three cards unselected.
     */
    private void getBackg(int type) {
        tv_month_1.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_month_2.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_month_3.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_month_4.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_month_5.setTextColor(getResources().getColor(R.color.colorTextBrown));

        tv_year_1.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_year_2.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_year_3.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_year_4.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_year_5.setTextColor(getResources().getColor(R.color.colorTextBrown));

        tv_any_1.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_any_2.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_any_3.setTextColor(getResources().getColor(R.color.colorTextBrown));
        tv_any_4.setTextColor(getResources().getColor(R.color.colorTextBrown));

        ll_take_moth.setBackgroundResource(R.drawable.bg_brown_shap_stoke);
        ll_take_year.setBackgroundResource(R.drawable.bg_brown_shap_stoke);
        ll_take_anytime.setBackgroundResource(R.drawable.bg_brown_shap_stoke);

        if (type == 1) {//包月会员
            tv_month_1.setTextColor(getResources().getColor(R.color.white));
            tv_month_2.setTextColor(getResources().getColor(R.color.white));
            tv_month_3.setTextColor(getResources().getColor(R.color.white));
            tv_month_4.setTextColor(getResources().getColor(R.color.white));
            tv_month_5.setTextColor(getResources().getColor(R.color.white));
            ll_take_moth.setBackgroundResource(R.drawable.bg_brown_shap);
        } else if (type == 2) {//年会员
            tv_year_1.setTextColor(getResources().getColor(R.color.white));
            tv_year_2.setTextColor(getResources().getColor(R.color.white));
            tv_year_3.setTextColor(getResources().getColor(R.color.white));
            tv_year_4.setTextColor(getResources().getColor(R.color.white));
            tv_year_5.setTextColor(getResources().getColor(R.color.white));
            ll_take_year.setBackgroundResource(R.drawable.bg_brown_shap);
        } else if (type == 3) {//永久会员
            tv_any_1.setTextColor(getResources().getColor(R.color.white));
            tv_any_2.setTextColor(getResources().getColor(R.color.white));
            tv_any_3.setTextColor(getResources().getColor(R.color.white));
            tv_any_4.setTextColor(getResources().getColor(R.color.white));
            ll_take_anytime.setBackgroundResource(R.drawable.bg_brown_shap);
        }
    }

    /**
     * Posts only the device id, with no token header, on a new thread. The reply goes to gethot1,
     * and failures are only printed.
     */
    private void userinfo(final String idfa) {
        Log.e(TAG, "-获取用户所有信息--------idfa------ " + idfa);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formbody = new FormBody.Builder()
                            .add("idfa", idfa)
                            .build();

                    Request request = new Request.Builder()
                            .url(X.userinfo_url)
                            .post(formbody)
                            .build();
                    Response response = client.newCall(request).execute();

                    String result = response.body().string();

                    Log.e(TAG, "-获取用户所有信息-----------" + result);

                    Message msg = new Message();
                    msg.obj = result;
                    gethot1.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * No presenter is supplied. Every request in this activity is made by its own methods.
     */
    @Override
    public Object newP() {
        return null;
    }


}
