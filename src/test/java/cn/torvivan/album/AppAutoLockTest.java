package cn.torvivan.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.torvivan.album.listener.CallBackLocking;
import cn.torvivan.album.ui.AutomaticLockingActivity;
import cn.torvivan.album.utils.SpUtil;

/** Auto-lock: the delay chosen in AutomaticLockingActivity; leaving the app that long and coming back fires CallBackLocking. */
@RunWith(RobolectricTestRunner.class)
public class AppAutoLockTest {

    private static RecyclerView rows(ActivityController<AutomaticLockingActivity> screen) {
        return screen.get().findViewById(R.id.recyclerView);
    }

    /** Picks `row` on the automatic-locking screen, leaves the app for `away`, and comes back. */
    private boolean locks(String password, int row, Duration away) {
        SpUtil.put("appLock", true);
        SpUtil.put("luck_password", password);
        ActivityController<AutomaticLockingActivity> screen = Robolectric.buildActivity(AutomaticLockingActivity.class).setup();
        rows(screen).findViewHolderForAdapterPosition(row).itemView.performClick();
        boolean[] locked = {false};
        CallBackLocking.setListener(i -> locked[0] = true);
        screen.pause().stop();
        ShadowSystemClock.advanceBy(away);
        screen.restart().resume().pause().stop().destroy();
        return locked[0];
    }

    @Test
    public void locksAfterTheChosenDelay() {
        assertFalse(locks("1234", 1, Duration.ofSeconds(59)));
        assertTrue(locks("1234", 1, Duration.ofSeconds(60)));
        // the choice is kept: the screen opens with "1分钟" checked
        ActivityController<AutomaticLockingActivity> again = Robolectric.buildActivity(AutomaticLockingActivity.class).setup();
        assertEquals(View.VISIBLE, rows(again).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_check).getVisibility());
        again.pause().stop().destroy();
        assertTrue(locks("1234", 0, Duration.ofSeconds(30)));
    }

    @Test
    public void neverOrNoPasswordDoesNotLock() {
        assertFalse(locks("1234", 6, Duration.ofHours(1)));
        assertFalse(locks("", 0, Duration.ofHours(1)));
    }
}
