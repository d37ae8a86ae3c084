/*
 * Lets a signed-in user bind an email address in two steps. Submitting reads the trimmed address
 * into emailAddress, shows a loading popup and asks EmailPresenter to send a code;
 * verifySendSuccess then opens EmailVerificationActivity with that address and code. That screen
 * posts an EmailEvent when the code matches, which HandleEvent receives on the main thread and
 * turns into a bindEmail call using the stored user id and token. bindSuccess saves the address
 * locally and closes the screen. The EventBus registration made in initData lasts until onDestroy,
 * so the event is only received while this activity exists.
 */
package cn.torvivan.album.function.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.email.event.EmailEvent;
import cn.torvivan.album.function.email.present.EmailPresenter;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.base.AlbToolbar;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @名称 绑定邮箱界面
 */
public class EmailBindActivity extends XActivity<EmailPresenter> {

    private EditText mEditAddress;
    private TextView mTvSubmit;
    /**
     * Address captured at submit time; the event handler and bindSuccess use this copy rather than
     * the live field, so edits made after sending do not change which address gets bound.
     */
    private String emailAddress;
    private LoadingPopupView mLoadingPop;
    private AlbToolbar mToolbar;

    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(EmailBindActivity.class)
                .data(new Bundle())
                .launch();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar = findViewById(R.id.toolBar);
        mEditAddress = findViewById(R.id.edit_email_address);
        mTvSubmit = findViewById(R.id.tv_action_submit);
        mToolbar.setTitle(R.string.setting_modify_password_recorve_email);
        mTvSubmit.setOnClickListener(view -> {
            emailAddress = mEditAddress.getText().toString().trim();
            // The popup is built once on the first submit and reused for later sends.
            if (mLoadingPop == null) {
                mLoadingPop = new XPopup.Builder(this)
                        .asLoading(getString(R.string.email_bind_sending));
            }
            mLoadingPop.show();
            getP().sendEmailCode(emailAddress, EmailPresenter.TypeDefault);

        });
        mEditAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the disabled background and turns clicks off; any character
                // switches both back on.
                if (s.length() > 0) {
                    mTvSubmit.setBackgroundResource(R.drawable.bg_btn_enable);
                    mTvSubmit.setClickable(true);
                } else {
                    mTvSubmit.setBackgroundResource(R.drawable.bg_btn_unable);
                    mTvSubmit.setClickable(false);
                }
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Prefills the field with the previously bound address, or with empty text if none is
        // stored.
        mEditAddress.setText(SpUtil.get("user_email", ""));
    }

    @Override
    public EmailPresenter newP() {
        return new EmailPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_bind;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理邮箱验证事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleEvent(EmailEvent event) {
        // Only a successful verification triggers binding, and the null check guards the unboxing
        // of the stored id by intValue.
        if (event.isVerficationSuccess() && SpUtil.get("userId", 0) != null) {
            getP().bindEmail(emailAddress, SpUtil.get("userId", 0).intValue(), SpUtil.get("userToken", ""));
        }
    }

    /**
     * 邮箱验证码发送成功
     */
    public void verifySendSuccess(String verifyCode) {
        if (mLoadingPop != null) {
            // Dismissal is delayed by 100 ms while the verification screen is launched.
            mLoadingPop.delayDismiss(100);
        }
        EmailVerificationActivity.launch(this, emailAddress, verifyCode);
    }

    /**
     * 邮箱验证码发送失败
     */
    public void verifySendFail(String content) {
        mLoadingPop.dismiss();
        Toasty.error(this, content).show();
    }

    /**
     * 绑定成功
     */
    public void bindSuccess() {
        // Storing the address here is what lets initData prefill it the next time this screen
        // opens.
        SpUtil.put("user_email", emailAddress);
        Toasty.success(this, getString(R.string.email_bind_success)).show();
        finish();
    }

    /**
     * 绑定失败
     */
    public void bindFail(String content) {
        Toasty.error(this, content).show();
    }

}
