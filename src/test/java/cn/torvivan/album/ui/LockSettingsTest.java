/*
 * Covers four lock settings screens by clicking their SwitchButtons, then reading back the switch
 * state, the SpUtil keys they write and the screens they start. A switch whose precondition is
 * missing stays unchecked and answers with a screen, a toast or a dialog instead. The TestServer
 * rule serves the membership check, and UnlockActivityTest.closeAll() runs after every test.
 * lockAfter() chains MainActivity and AutomaticLockingActivity, moves the shadow clock while the
 * main screen is stopped, and reports the screen opened when it comes back.
 */
package cn.torvivan.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.login.UnPseudocodeLockActivity;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.function.login.UnlockActivityTest;
import cn.torvivan.album.ui.home.HomeAlbumFragmentTest;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CustomVipDialog;

/** The lock settings: app lock, fake password, all albums, auto-lock time. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    @Rule
    public TestServer server = new TestServer();

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the button so the caller can check whether the click's change was kept.
     */
    private static SwitchButton flip(Activity a, int id) {
        SwitchButton button = a.findViewById(id);
        button.performClick();
        return button;
    }

    @After
    public void close() {
        new UnlockActivityTest().closeAll();
    }

    @Test
    public void appLockNeedsAPasswordFirst() {
        UnlockPasswordActivity a = Robolectric.buildActivity(UnlockPasswordActivity.class).setup().get();
        // Without a stored luck_password the switch stays off and UnlockActivity is started
        // instead.
        assertFalse(flip(a, R.id.sbCheckAppLock).isChecked());
        assertEquals(UnlockActivity.class.getName(), next(a).getComponent().getClassName());
        SpUtil.put("luck_password", "1234");
        flip(a, R.id.sbCheckAppLock);
        assertTrue(SpUtil.get("appLock", false));
        // No log message may contain the password text.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("1234")));
        flip(a, R.id.sbCheckAppLock);
        assertFalse(SpUtil.get("appLock", true));
    }

    @Test
    public void fakePasswordIsSetUpBehindTheAppLock() {
        ActivityController<PseudocodeActivity> c = Robolectric.buildActivity(PseudocodeActivity.class).setup();
        PseudocodeActivity a = c.get();
        // With appLock off, the fake-password switch stays off and only a toast explains it.
        assertFalse(flip(a, R.id.sbCheckAppLock).isChecked());
        assertEquals(a.getString(R.string.open_unlock_password), ShadowToast.getTextOfLatestToast());
        SpUtil.put("appLock", true);
        flip(a, R.id.sbCheckAppLock);
        Intent create = next(a);
        assertEquals(UnPseudocodeLockActivity.class.getName(), create.getComponent().getClassName());
        // Built from the started intent so it keeps whatever extras the settings screen put in it.
        UnPseudocodeLockActivity u = Robolectric.buildActivity(UnPseudocodeLockActivity.class, create).setup().get();
        // Eight digits are typed but only the four-digit code is stored, and the screen finishes.
        UnlockActivityTest.type(u, "56785678");
        assertEquals("5678", SpUtil.get("luck_pseudocode", ""));
        assertTrue(u.isFinishing());
        // Pausing and resuming makes the settings screen show the stored state, which is now
        // checked.
        c.pause().resume();
        assertTrue(((SwitchButton) a.findViewById(R.id.sbCheckAppLock)).isChecked());

        File photos = UnlockActivityTest.frontCamera();//修改伪密码：输错拍照，输对后重新设置
        // Built without any intent, unlike u, so this instance checks against the stored 5678
        // before asking for a new code.
        UnPseudocodeLockActivity change = Robolectric.buildActivity(UnPseudocodeLockActivity.class).setup().get();
        UnlockActivityTest.type(change, "1111");
        // 200 ms of main-looper time lets the delayed capture write its file.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, photos.list().length);
        UnlockActivityTest.type(change, "5678");
        assertEquals(change.getString(R.string.album_lock_create_new_password),
                ((TextView) change.findViewById(R.id.tv_pass_status)).getText().toString());
    }

    @Test
    public void allAlbumsUnlockForMembersWithAnEmail() throws Exception {
        UnlockAlbumActivity a = Robolectric.buildActivity(UnlockAlbumActivity.class).setup().get();
        // A non-member's switch stays off and the CustomVipDialog appears.
        assertFalse(flip(a, R.id.sbCheckAllLock).isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomVipDialog);
        HomeAlbumFragmentTest.becomeMember(server);
        // Membership alone is not enough: without user_email the switch stays off and a toast is
        // shown.
        assertFalse(flip(a, R.id.sbCheckAllLock).isChecked());
        assertEquals(a.getString(R.string.email_bind_first), ShadowToast.getTextOfLatestToast());
        SpUtil.put("user_email", "me@example.com");
        flip(a, R.id.sbCheckAllLock);
        assertTrue(SpUtil.get("unlock_all_album", false));
    }

    /** Picks `row` on the automatic-locking screen over the main screen, leaves the app for `away`, comes back: the screen it opens. */
    private static String lockAfter(int row, Duration away) {
        // MainActivity is created first and kept running, so it is the screen that later goes away
        // and comes back.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<AutomaticLockingActivity> c = Robolectric.buildActivity(AutomaticLockingActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        rv.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        // The tapped row's check mark shows the choice was taken.
        assertEquals(View.VISIBLE, rv.getChildAt(row).findViewById(R.id.iv_check).getVisibility());
        c.pause().stop().destroy();
        // Drops the intents main has started so far, so only those from the coming return are
        // read.
        shadowOf(main.get()).clearNextStartedActivities();
        main.pause().stop();
        // Moves the clock the app reads while main is stopped, standing in for time spent away.
        ShadowSystemClock.advanceBy(away);
        main.restart().resume();
        Intent lock = next(main.get());
        while (lock != null && lock.getComponent() == null) lock = next(main.get());
        // Destroying main keeps each call independent of the last.
        main.pause().stop().destroy();
        return lock == null ? null : lock.getComponent().getClassName();
    }

    @Test
    public void chosenLockTimeLocksTheMainScreen() {
        SpUtil.put("appLock", true);
        SpUtil.put("luck_password", "1234");
        assertEquals(UnlockActivity.class.getName(), lockAfter(0, Duration.ofSeconds(30)));//30秒
        // Row 1: 59 s away does not lock and 60 s does, so its limit is reached at exactly 60
        // seconds.
        assertNull(lockAfter(1, Duration.ofSeconds(59)));
        assertEquals(UnlockActivity.class.getName(), lockAfter(1, Duration.ofSeconds(60)));
        assertNull(lockAfter(6, Duration.ofHours(1)));//永不
        SpUtil.put("luck_password", "");
        // With an empty password nothing locks, even on row 0 after an hour away.
        assertNull(lockAfter(0, Duration.ofHours(1)));
    }
}
