/*
 * Sets up the global context and path services at startup, then counts started activities to tell
 * when the whole app leaves the foreground and when it comes back. loadLockSetting turns the
 * stored lock choice into lockDelay. The lifecycle callbacks compare the time spent in the
 * background against that delay and, on the return, ask CallBackLocking to show the lock screen.
 * The setting is read again whenever CallBackLockingApp fires, so changes apply without a restart.
 */
package cn.torvivan.album;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.listener.CallBackLocking;
import cn.torvivan.album.listener.CallBackLockingApp;
import cn.torvivan.album.service.FeepPathServices;
import cn.torvivan.album.utils.SharedPrefUtil;
import cn.torvivan.album.utils.SpUtil;

/**
 * 应用入口：初始化全局上下文与路径服务，并负责自动锁定：
 * 应用锁开启时，离开应用超过所选时间再回来，通知 CallBackLocking 打开锁屏。
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onStart and onStop; 0 means no screen of the app is visible.
     */
    private int startedCount;
    /**
     * elapsedRealtime at the moment the count last fell to 0; it stays 0 until the first trip to
     * the background, which keeps a fresh launch from locking.
     */
    private long backgroundTime;
    private long lockDelay = -1;//自动锁定时间（毫秒），-1 为不锁定

    @Override
    public void onCreate() {
        super.onCreate();
        CoreZygote.init(this, new FeepPathServices(this));
        CallBackLockingApp.setListener(i -> loadLockSetting());
        loadLockSetting();
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * 读取锁定设置：lock_num_type 0 为 30 秒，1-5 为分钟数，6 为永不；未设置或未开启应用锁不锁定
     */
    private void loadLockSetting() {
        String type = new SharedPrefUtil(this, "OtherInfor").getString("lock_num_type", null);
        boolean appLock = SpUtil.get("appLock", false) && !TextUtils.isEmpty(SpUtil.get("luck_password", ""));
        // Example: type "2" with the app lock on gives 2 × 60000 = 120000 ms; "0" gives 30000;
        // "6", no stored type, or no password gives -1.
        lockDelay = !appLock || type == null || "6".equals(type) ? -1 : "0".equals(type) ? 30_000 : Long.parseLong(type) * 60_000;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the 0 to 1 start counts as a return. Switching screens starts the next activity
        // before the old one stops, so the count stays above 0 and never reaches this check.
        if (startedCount++ == 0 && backgroundTime > 0 && lockDelay >= 0
                && SystemClock.elapsedRealtime() - backgroundTime >= lockDelay) {
            CallBackLocking.showCallBack(10);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            backgroundTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
