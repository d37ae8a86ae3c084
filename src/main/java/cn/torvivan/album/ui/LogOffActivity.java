/*
 * Lets a signed-in user delete their account. Tapping tv_log_off opens a centered confirmation
 * PopupWindow, calling PublicUtils.getAttributes with 0.4f on show and 1.0f on dismiss. Confirming
 * runs withdraw(), which posts an empty form to X.withdraw_url on a background thread, with the
 * stored "userToken" sent as a "token" header. The reply body goes to the gethot1 Handler on the
 * main thread, which parses it as a LogoffUserBean, toasts its message and finishes when the code
 * is 0. Network exceptions show an error toast instead.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.LogoffUserBean;
import cn.torvivan.album.kit.X;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogOffActivity extends XActivity implements View.OnClickListener {

    private static final String TAG = LogOffActivity.class.getSimpleName();
    private Context mContext;
    private String idfa;
    private PopupWindow popupW;
    /**
     * Read once in initData, with an empty string as the fallback when nothing is stored; later
     * changes to the stored token are not seen.
     */
    private String token;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.log_off);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_off;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mContext = this;
        idfa = DevicesUtil.getDeviceUniqueId();
        token = SpUtil.get("userToken", "");
        // Logs only whether a token exists, never its value.
        Log.e(TAG, "token------------------ "+ !PublicUtils.isEmpty(token));
        TextView tv_log_off = findViewById(R.id.tv_log_off);
        tv_log_off.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_log_off:
                windows(mContext, view);
                break;
        }
    }

    public void windows(Context mContext, View view) {
        // Inflated without a parent, since the view is owned by the PopupWindow created below.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_logout, null);

        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the field, which is reassigned every time the popup opens, so it
                // closes the most recent popup.
                popupW.dismiss();
            }
        });

        TextView tv_determine = contentView.findViewById(R.id.tv_determine);
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // withdraw returns at once and the request runs on its own thread, so the popup
                // closes before any reply arrives.
                withdraw();
                popupW.dismiss();
            }
        });

        popupW = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupW.setTouchable(true);//设置可点击
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.4f call made before showing, whether the popup closes by a button
                // or an outside tap.
                PublicUtils.getAttributes(LogOffActivity.this, 1.0f);
            }
        });
        popupW.setFocusable(true);
        // Touches outside close the popup, which also fires the dismiss listener above.
        popupW.setOutsideTouchable(true);
        PublicUtils.getAttributes(LogOffActivity.this, 0.4f);
        popupW.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void withdraw() {
        Log.e(TAG, "-token-----------" + !PublicUtils.isEmpty(token));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new FormBody.Builder()
                            .build();
                    Request request = new Request.Builder()//创建Request 对象。
                            .url(X.withdraw_url)
                            .post(requestBody)
                            .addHeader("token", token)
                            .build();
                    Response response = client.newCall(request).execute();//得到Response 对象
                    // Reads the whole body as a string; an I/O error here falls into the catch
                    // like any request failure.
                    String body = response.body().string();

                    Log.e(TAG, "-注销用户-----------" + body);

                    // The body is passed to the main thread through the Handler, because toasts
                    // and finish must run on the UI thread.
                    Message message = new Message();
                    message.obj = body;
                    gethot1.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown through runOnUiThread, since this catch runs on the worker thread.
                    runOnUiThread(() -> Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show());
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it; this field is
     * built with the activity on the main thread, so handleMessage runs there.
     */
    public Handler gethot1 = new Handler() {
        public void handleMessage(Message msg) {
            if (!PublicUtils.isEmpty(msg.obj.toString())) {
                Gson gson = new Gson();
                LogoffUserBean bean = gson.fromJson(msg.obj.toString(), LogoffUserBean.class);
                if (bean == null) {
                    return;
                }
                Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                // Any non-zero code keeps the screen open, with the server's message already
                // shown.
                if (bean.getCode() == 0) {
                    finish();
                }
            }
        }
    };

}
