/*
 * Collects a target class and extras into one Intent and starts it from the source Activity.
 */
package cn.torvivan.xdroidmvp.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 页面跳转：newIntent(activity).to(cls).putXxx(...).launch()；设了 requestCode 则等待结果。
 */
public class Router {
    private final Activity from;
    private final Intent intent = new Intent();
    /**
     * -1 means no result is awaited.
     */
    private int requestCode = -1;

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity context) {
        return new Router(context);
    }

    public <T> Router to(Class<T> cls) {
        intent.setClass(from, cls);
        return this;
    }

    public Router data(Bundle data) {
        // Merged into the existing extras; a key set again later, by either route, overwrites the
        // earlier value.
        intent.putExtras(data);
        return this;
    }

    public Router putString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public Router putBoolean(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public Router putInt(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public Router putSerializable(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public Router requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void launch() {
        // Any negative code starts the activity plainly; 0 or above, e.g. requestCode(1), uses
        // startActivityForResult so the result comes back to the source's onActivityResult.
        if (requestCode < 0) {
            from.startActivity(intent);
        } else {
            from.startActivityForResult(intent, requestCode);
        }
    }
}
