/*
 * Builds a non-cancelable dialog with no title whose two buttons each dismiss it and then call one
 * method of OnConfirmListener; setListener wires the buttons and shows the dialog in one call.
 */
package cn.torvivan.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.torvivan.album.R;

/**
 * 首次启动的隐私政策弹窗：设置监听后立即显示，只能点同意或取消关闭
 */
public class PrivacyPopupView extends Dialog {

    public PrivacyPopupView(Context context) {
        super(context);
        // A window feature has to be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_privacy);
        setCancelable(false);
    }

    public PrivacyPopupView setListener(OnConfirmListener listener) {
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            listener.onConfirmListener();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        show();
        return this;
    }

    public interface OnConfirmListener {
        void onConfirmListener();

        void onCancel();
    }
}
