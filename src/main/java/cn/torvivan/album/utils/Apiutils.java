/*
 * Shows one loading popup at a time, built in code from a spinner and a white message on a
 * translucent black background. A static field holds the popup so that closepopup can dismiss it
 * from anywhere.
 */
package cn.torvivan.album.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗
 */
public class Apiutils {

    private static PopupWindow popupWindow;

    public static void windows(Activity activity, View anchor, String message) {
        // Any popup still showing is closed first, so repeated calls leave only the newest one on
        // screen.
        closepopup();
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text);
        // The window is not focusable and has no outside-touch handling, so it stays until
        // closepopup is called.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public static void closepopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The field is cleared even when the popup was not showing, so the old window is not kept.
        popupWindow = null;
    }
}
