/*
 * Shows a centered popup with a title, an optional subtitle and one password field, and hands the
 * text to an InputCompleteListener once it holds exactly four characters. The XPopup base inflates
 * the layout named by getImplLayoutId and then calls onCreate, where the views are bound and the
 * watcher attached. The listener may be set before or after that, since the watcher reads the
 * field at each change.
 */
package cn.torvivan.album.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import cn.torvivan.album.R;

/**
 * 输入4位数字密码的弹窗，输满4位回调
 */
public class PasswordPopup extends CenterPopupView {

    private static final int PASSWORD_LENGTH = 4;
    private final String title;
    private final String subTitle;
    private EditText etPassword;
    private InputCompleteListener listener;

    public PasswordPopup(Context context, String title, String subTitle) {
        super(context);
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_password;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_password_title)).setText(title);
        TextView tvSubTitle = findViewById(R.id.tv_password_sub_title);
        tvSubTitle.setText(subTitle);
        // A null or empty subtitle hides its view instead of showing empty text.
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        etPassword = findViewById(R.id.et_password);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each change that leaves exactly four characters; clearInput's empty
                // text and every other length pass silently, and with no listener set the input is
                // simply ignored.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        // etPassword is bound only in onCreate, so calling this before the popup is created does
        // nothing instead of throwing.
        if (etPassword != null) {
            etPassword.setText("");
        }
    }

    public interface InputCompleteListener {
        void onInputComplete(String input);
    }
}
