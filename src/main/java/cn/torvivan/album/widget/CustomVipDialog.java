/*
 * Builds a one-button dialog by calling CustomDialog's build with the negative button left out,
 * then applies the cancelable flag. The button calls its listener with BUTTON_POSITIVE and then
 * dismisses the dialog. With no button text, the dialog has no buttons at all.
 */
package cn.torvivan.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 会员功能提示：标题、内容和一个开通会员的按钮
 */
public class CustomVipDialog extends Dialog {

    public CustomVipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        /**
         * True by default, so the back key can close the dialog unless this is set to false.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomVipDialog create() {
            CustomVipDialog dialog = new CustomVipDialog(context);
            // Null text for the negative button hides it.
            CustomDialog.build(dialog, title, message, null, null, positiveText, positiveListener);
            // Applied after build, which does not touch cancelability.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
