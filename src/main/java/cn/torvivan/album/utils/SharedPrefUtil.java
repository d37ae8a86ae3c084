/*
 * Wraps one named private preferences file with a single shared editor. Several putString calls
 * are batched and are written only when commit is called.
 */
package cn.torvivan.album.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定名称的偏好文件：putString 之后 commit 保存。
 */
public class SharedPrefUtil {

    private final SharedPreferences sp;
    private final SharedPreferences.Editor editor;

    public SharedPrefUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The editor is made once. Values put on it are not visible through getString until commit
        // runs.
        editor = sp.edit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public boolean commit() {
        return editor.commit();
    }
}
