/*
 * Builds a message dialog with two buttons. The builder stores the title, the message, and each
 * button's text and listener. create passes them to the static build method, which CustomVipDialog
 * also calls with no negative button. A button with empty text is hidden. Otherwise the button
 * calls its listener with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, then always dismisses
 * the dialog.
 */
package cn.torvivan.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.torvivan.album.R;

/**
 * 标题、内容和取消/确定两个按钮的对话框，点按钮后回调并关闭
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Package-private so other dialogs in this package can reuse the layout. It requests the
     * no-title feature, so the dialog must not have content yet.
     */
    static void build(Dialog dialog, String title, String message,
                      String negativeText, OnClickListener negativeListener,
                      String positiveText, OnClickListener positiveListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, then set as the dialog's whole content view.
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_custom, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        bindButton(dialog, view.findViewById(R.id.tv_dialog_negative), negativeText, negativeListener, BUTTON_NEGATIVE);
        bindButton(dialog, view.findViewById(R.id.tv_dialog_positive), positiveText, positiveListener, BUTTON_POSITIVE);
        dialog.setContentView(view);
    }

    /**
     * Empty or null text hides the button, so a dialog can show one or two buttons.
     */
    private static void bindButton(Dialog dialog, TextView button, String text, OnClickListener listener, int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // The listener runs first, then the dialog closes whether or not a listener was given.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
    }

    /**
     * Fields left unset stay null; a null title or message shows as empty text.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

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

        public Builder setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            build(dialog, title, message, negativeText, negativeListener, positiveText, positiveListener);
            return dialog;
        }
    }
}
