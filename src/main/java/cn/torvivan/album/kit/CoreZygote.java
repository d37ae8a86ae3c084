/*
 * Static holder for the application context and the path service used across the app.
 */
package cn.torvivan.album.kit;

import android.content.Context;

import cn.torvivan.album.service.IPathServices;

/**
 * 全局入口：应用上下文与路径服务，由 App 启动时设置。
 */
public class CoreZygote {

    private static Context sContext;
    private static IPathServices sPathServices;

    /**
     * Until this runs, both getters return null, so any code that looks up paths depends on it
     * having run first.
     */
    public static void init(Context context, IPathServices pathServices) {
        sContext = context;
        sPathServices = pathServices;
    }

    public static Context getContext() {
        return sContext;
    }

    public static IPathServices getPathServices() {
        return sPathServices;
    }
}
