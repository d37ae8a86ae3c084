package cn.torvivan.album;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.torvivan.album.listener.CallBackLocking;
import cn.torvivan.album.listener.CallBackLockingApp;
import cn.torvivan.album.utils.SpUtil;

/** Auto-lock: leaving the app for the chosen time and coming back fires CallBackLocking. */
@RunWith(RobolectricTestRunner.class)
public class AppAutoLockTest {

    /** Stores the settings as the lock screens do, leaves the app for `away`, and comes back. */
    private boolean locks(String password, String numType, Duration away) {
        SpUtil.put("appLock", true);
        SpUtil.put("luck_password", password);
        RuntimeEnvironment.getApplication().getSharedPreferences("OtherInfor", Context.MODE_PRIVATE)
                .edit().putString("lock_num_type", numType).commit();
        CallBackLockingApp.showCallBack(10);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        boolean[] locked = {false};
        CallBackLocking.setListener(i -> locked[0] = true);
        screen.pause().stop();
        ShadowSystemClock.advanceBy(away);
        screen.restart().resume().pause().stop().destroy();
        return locked[0];
    }

    @Test
    public void locksAfterTheChosenDelay() {
        assertFalse(locks("1234", "1", Duration.ofSeconds(59)));
        assertTrue(locks("1234", "1", Duration.ofSeconds(60)));
        assertTrue(locks("1234", "0", Duration.ofSeconds(30)));
    }

    @Test
    public void neverOrNoPasswordDoesNotLock() {
        assertFalse(locks("1234", "6", Duration.ofHours(1)));
        assertFalse(locks("", "0", Duration.ofHours(1)));
    }
}
