package cn.torvivan.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.ui.AutomaticLockingActivity;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.SpUtil;

/** Auto-lock: with the app lock on, coming back to the main screen after the delay chosen in AutomaticLockingActivity opens the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppAutoLockTest {
    @Rule public TestServer server = new TestServer();

    private static RecyclerView rows(ActivityController<AutomaticLockingActivity> screen) {
        return screen.get().findViewById(R.id.recyclerView);
    }

    /** Picks `row` on the automatic-locking screen, leaves the main screen for `away`, comes back: the screen it opens. */
    private static String opensAfter(String password, int row, Duration away) {
        SpUtil.put("appLock", true);
        SpUtil.put("luck_password", password);
        ActivityController<AutomaticLockingActivity> setting = Robolectric.buildActivity(AutomaticLockingActivity.class).setup();
        rows(setting).findViewHolderForAdapterPosition(row).itemView.performClick();
        setting.pause().stop().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clearNextStartedActivities();
        main.pause().stop();
        ShadowSystemClock.advanceBy(away);
        main.restart().resume();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void locksOnlyOnceTheChosenDelayHasPassed() {
        assertNull(opensAfter("1234", 1, Duration.ofSeconds(59)));
        assertEquals(UnlockActivity.class.getName(), opensAfter("1234", 1, Duration.ofSeconds(60)));
    }

    @Test
    public void neverOrNoPasswordDoesNotLock() {
        assertNull(opensAfter("1234", 6, Duration.ofHours(1)));
        assertNull(opensAfter("", 0, Duration.ofHours(1)));
    }
}
