/*
 * Shows Toasty success and error toasts with the context from CoreZygote; the resource-id
 * overloads resolve the string there and delegate to the String versions.
 */
package es.dmoral.toasty;

import cn.torvivan.album.kit.CoreZygote;

/**
 * 无需传入 Context 的 Toasty 提示
 */
public class MyToast {

    public static void success(String message) {
        Toasty.success(CoreZygote.getContext(), message).show();
    }

    public static void success(int resId) {
        success(CoreZygote.getContext().getString(resId));
    }

    public static void error(String message) {
        Toasty.error(CoreZygote.getContext(), message).show();
    }

    public static void error(int resId) {
        error(CoreZygote.getContext().getString(resId));
    }
}
