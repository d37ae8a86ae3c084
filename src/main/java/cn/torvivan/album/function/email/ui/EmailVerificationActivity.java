/*
 * Checks a 4-character email code on the device against the code the server sent, which arrives as
 * the verifyCode intent extra together with the address to display. A completed entry in
 * VerifiCodeInputLayout, or the submit button once an entry exists, runs checkCode; a match posts
 * EmailEvent(true) for the binding screen and closes this one. A mismatch enables the resend link,
 * which clears the input and asks the presenter for a new code; verifySendSuccess then replaces
 * serverCode, so only the most recent code is accepted.
 */
package cn.torvivan.album.function.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.torvivan.album.R;
import cn.torvivan.album.function.email.event.EmailEvent;
import cn.torvivan.album.function.email.present.EmailPresenter;
import cn.torvivan.album.function.email.present.EmailVerifyPresenter;
import cn.torvivan.album.widget.VerifiCodeInputLayout;
import cn.torvivan.album.widget.VerifiCodeInputListener;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

/**
 * 邮箱验证界面
 */
public class EmailVerificationActivity extends XActivity<EmailVerifyPresenter> {

    private final static String TAG = EmailVerificationActivity.class.getSimpleName();
    private VerifiCodeInputLayout codeInputLayout;
    private TextView mTvAddress;
    private TextView mTvSubmit;
    private TextView mTvSendAgain;
    /**
     * Expected code; starts as the launch extra and is overwritten by each resend.
     */
    private String serverCode;
    /**
     * Last complete entry, kept so the submit button can check it again.
     */
    private String inputCode;


    public static void launch(Activity activity, String emailaddress, String verifyCode) {
        Router.newIntent(activity)
                .to(EmailVerificationActivity.class)
                .putString("verifyCode", verifyCode)
                .putString("emailAddress", emailaddress)
                .launch();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setLineVisibility(View.GONE);
        mTvSubmit = findViewById(R.id.tv_submit);
        mTvSubmit.setBackgroundResource(R.drawable.bg_btn_enable);
        mTvAddress = findViewById(R.id.tvAddress);
        mTvSendAgain = findViewById(R.id.tvSendAgain);
        codeInputLayout = findViewById(R.id.codeInputLayout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        serverCode = getIntent().getStringExtra("verifyCode");
        mTvAddress.setText(getIntent().getStringExtra("emailAddress"));
        Toasty.success(this, getString(R.string.email_bind_view)).show();
        mTvSubmit.setOnClickListener(view -> {
            // Nothing is checked until the input layout has reported a complete code.
            if (!TextUtils.isEmpty(inputCode))
                checkCode(serverCode, inputCode);
        });
        mTvSendAgain.setOnClickListener(view -> {
            codeInputLayout.clearText();
            getP().sendEmailCode(getIntent().getStringExtra("emailAddress"), EmailPresenter.TypeDefault);
        });
        //设置输入长度
        codeInputLayout.setMaxLength(4, false);
        codeInputLayout.setListener(new VerifiCodeInputListener() {
            @Override
            public void inputComplete(String code) {
                inputCode = code;
                checkCode(serverCode, code);
            }
        });
    }

    private boolean isRight(String serverCode, String inputCode) {
        // TextUtils.equals also returns true when both values are null, and false when only one
        // is.
        if (TextUtils.equals(serverCode, inputCode)) {
            return true;
        }
        return false;
    }

    /**
     * 对比验证码
     */
    private void checkCode(String serverCode, String inputCode) {
        if (isRight(serverCode, inputCode)) {
            // EmailBindActivity's subscriber turns this event into the bind request; this screen
            // only decides whether the code matched.
            EventBus.getDefault().post(new EmailEvent(true));
            finish();
        } else {
            // The resend link is enabled and recolored only after a wrong code.
            mTvSendAgain.setClickable(true);
            mTvSendAgain.setTextColor(getResources().getColor(R.color.text_primary));
            Toasty.error(this, getString(R.string.email_code_error)).show();
        }
    }

    @Override
    public EmailVerifyPresenter newP() {
        return new EmailVerifyPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_verification;
    }

    /**
     * 邮箱验证码发送成功
     */
    public void verifySendSuccess(String verifyCode) {
        serverCode = verifyCode;
    }

    /**
     * 邮箱验证码发送失败
     */
    public void verifySendFail(String content) {
        Toasty.error(this, content).show();
    }
}
