/*
 * Device helpers. The device id is ANDROID_ID, or else a random UUID saved in the app's
 * preferences. The status bar height is read from the system dimension resource, and the soft
 * keyboard can be hidden for a view's window.
 */
package cn.torvivan.album.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

import cn.torvivan.album.kit.CoreZygote;

public class DevicesUtil {

    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个并保存
     */
    public static String getDeviceUniqueId() {
        String id = Settings.Secure.getString(CoreZygote.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SpUtil.get("device_id", "");
            // The UUID is saved once and reused on later calls, so this id changes only if the
            // preferences are cleared.
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                SpUtil.put("device_id", id);
            }
        }
        return id;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform resource is not found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
