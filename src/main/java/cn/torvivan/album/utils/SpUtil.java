/*
 * Reads and writes the app-wide "config" preferences file, using the context that CoreZygote
 * returns.
 */
package cn.torvivan.album.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.torvivan.album.kit.CoreZygote;

/**
 * 全局偏好设置：按默认值的类型读取，保存 boolean、int、String。
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return CoreZygote.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        // Reads through getAll, so the value comes back as its stored type. The cast is unchecked,
        // so a type mismatch fails only where the caller uses the result, for example an int read
        // with a String default.
        Object value = sp().getAll().get(key);
        return value == null ? defaultValue : (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, such as a long or a float, is stored in string form. A null value
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but the new value can be read straight away.
        editor.apply();
    }
}
