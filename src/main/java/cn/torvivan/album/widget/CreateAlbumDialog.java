/*
 * Builds a dialog with a title, one text field and cancel and confirm buttons. Cancel always
 * dismisses it. Confirm passes the dialog and the trimmed text to the listener and leaves the
 * dialog open, so the listener must dismiss it, for example once the name passes its checks.
 */
package cn.torvivan.album.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.torvivan.album.R;

/**
 * 输入相册名字的对话框：确定时把输入交给回调，是否关闭由调用者决定
 */
public class CreateAlbumDialog extends Dialog {

    public CreateAlbumDialog(Context context) {
        super(context);
    }

    public interface OnInputListener {
        void onInput(DialogInterface dialog, String input);
    }

    /**
     * Collects the title, cancelability and confirm listener. Each call to create makes a new
     * dialog from them.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private boolean cancelable = true;
        private OnInputListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets only the confirm listener; the button labels come from the layout.
         */
        public Builder setInputButtonText(OnInputListener listener) {
            this.listener = listener;
            return this;
        }

        public CreateAlbumDialog create() {
            CreateAlbumDialog dialog = new CreateAlbumDialog(context);
            // Must come before setContentView, or requestWindowFeature throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_create_album);
            dialog.setCancelable(cancelable);
            // An empty or null title keeps the layout's own title text.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) dialog.findViewById(R.id.tv_create_title)).setText(title);
            }
            EditText etName = dialog.findViewById(R.id.et_album_name);
            dialog.findViewById(R.id.tv_create_cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.tv_create_confirm).setOnClickListener(v -> {
                // With no listener, the confirm button does nothing.
                if (listener != null) {
                    // The input is trimmed, so "  Trip  " arrives as "Trip" and input of only
                    // spaces arrives empty.
                    listener.onInput(dialog, etName.getText().toString().trim());
                }
            });
            return dialog;
        }
    }
}
