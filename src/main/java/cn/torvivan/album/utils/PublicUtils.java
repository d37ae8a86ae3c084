/*
 * Small helpers: a null-safe empty-string check, and setting the alpha of an activity's whole
 * window, which CustomPopWindow uses to dim behind a popup.
 */
package cn.torvivan.album.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

public class PublicUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 设置窗口透明度（弹窗时变暗，关闭时恢复 1.0）
     */
    public static void getAttributes(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
