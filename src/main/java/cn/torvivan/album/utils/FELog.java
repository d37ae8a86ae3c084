/*
 * Thin wrapper over android.util.Log that uses the tag "FELog" unless a tag is passed in.
 */
package cn.torvivan.album.utils;

import android.util.Log;

public class FELog {

    private static final String TAG = "FELog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
