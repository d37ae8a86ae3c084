/*
 * Checks the settings tab of the home screen. open() builds MainActivity, clicks the setting tab
 * and returns the MySettingFragment's view, and tap() clicks one row and names the activity it
 * started. The tests cover each row's target, the fingerprint switch, the password change, the
 * fake-password row, the layout change on a QiehuanSuccessfulBean event, and the server's banner
 * opening a WebActivity. open() sets the controller that close() destroys, so each test must call
 * open() first.
 */
package cn.torvivan.album.ui.home;

import static cn.torvivan.album.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.album.ui.event.QiehuanSuccessfulBean;
import cn.torvivan.album.function.alert.AlertActivity;
import cn.torvivan.album.function.email.ui.EmailBindActivity;
import cn.torvivan.album.function.feedback.ui.FeedBackActivity;
import cn.torvivan.album.function.icon.IconActivity;
import cn.torvivan.album.function.language.SetLanguageActivity;
import cn.torvivan.album.function.login.UnPseudocodeLockActivity;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.function.login.UnlockActivityTest;
import cn.torvivan.album.ui.*;
import cn.torvivan.album.utils.SpUtil;

/** The settings tab (tab 1 of the home screen): its rows, the password change, the fake-password mode, the banner. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void close() { // the home screen and its tabs leave the shared EventBus
        controller.destroy();
        // UnlockActivityTest's closeAll also runs, since passwordChangeAndFakePasswordMode opens
        // an UnlockActivity through that test's helpers.
        new UnlockActivityTest().closeAll();
    }

    private View open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.ll_bottom_setting).performClick();
        // Idling the main looper runs the work the click posted, so the settings fragment has its
        // view before the search.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MySettingFragment) return f.requireView();
        }
        throw new AssertionError("no settings tab");
    }

    /**
     * Gives the class name of the activity the click started, or null if none.
     * getNextStartedActivity also removes that intent, so each tap sees only its own.
     */
    private String tap(View tab, int row) {
        tab.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void everyRowOpensItsScreen() {
        View tab = open();
        // Each pair is a row id and the activity it must start. No user_email is stored in this
        // test, and both ll_email and btnModifyPassword lead to EmailBindActivity; once an email
        // is stored, the password row opens a dialog instead.
        Object[][] rows = {{R.id.ll_email, EmailBindActivity.class}, {R.id.btnModifyPassword, EmailBindActivity.class},
                {R.id.ll_setting_encrypt, VipMemberActivity.class}, {R.id.tvPrivacy, PrivacyPolicyActivity.class},
                {R.id.btnChangeIcon, IconActivity.class}, {R.id.btnAlert, AlertActivity.class},
                {R.id.btnLanguage, SetLanguageActivity.class}, {R.id.llFeedback, FeedBackActivity.class},
                {R.id.unlock_password, UnlockPasswordActivity.class}, {R.id.rl_pseudocode, PseudocodeActivity.class},
                {R.id.unlock_album, UnlockAlbumActivity.class}, {R.id.emergency_switching, EmergencySwitchingActivity.class},
                {R.id.btnMobileCommunication, MobileCommunicationActivity.class},
                {R.id.automatic_locking, AutomaticLockingActivity.class}, {R.id.btnRecycleBin, RecycleBinActivity.class},
                {R.id.help_center, HelpCenterActivity.class}, {R.id.rl_setting_version, VersionNumberActivity.class},
                {R.id.rl_logoff, LogOffActivity.class}};
        for (Object[] row : rows) {
            assertEquals(((Class<?>) row[1]).getName(), tap(tab, (Integer) row[0]));
        }
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures =
                new Signature[]{new Signature("00")}; // an installed app is signed
        assertNull(tap(tab, R.id.btnShare)); // no Facebook app, no market here
        assertNull(tap(tab, R.id.btnScore));
    }

    @Test
    public void passwordChangeAndFakePasswordMode() {
        // A stored email, password 1234, the fingerprint flag and the sensor from
        // FingerprintActivityTest.sensor() make the tab show the fingerprint row with its switch
        // on.
        SpUtil.put("user_email", "me@example.com");
        SpUtil.put("luck_password", "1234");
        SpUtil.put("fingerprint_identifier", true);
        FingerprintActivityTest.sensor();
        View tab = open();
        SwitchButton finger = tab.findViewById(R.id.sbCheckFinger);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btnFingerUnlock).getVisibility());
        assertTrue(finger.isChecked());
        finger.setChecked(false);
        // The read defaults to true, so only a stored false passes; unchecking must write the flag
        // at once.
        assertFalse(SpUtil.get("fingerprint_identifier", true));
        tab.findViewById(R.id.btnModifyPassword).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_password);
        // Setting the text alone runs the check, with no button press; 9999 is not the stored
        // 1234.
        input.setText("9999");
        assertEquals(main.getString(R.string.album_lock_password_wrong), ShadowToast.getTextOfLatestToast());
        // The wrong entry's delayed capture needs a camera, so camera 0 is added before the looper
        // advances, after which albumAlert is set.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the intrusion photo
        assertTrue(SpUtil.get("albumAlert", false));
        // With 1234 the dialog starts UnlockActivity to set a new password.
        input.setText("1234");
        Intent modify = shadowOf(main).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), modify.getComponent().getClassName());
        // 55665566 is the new password 5566 typed twice, which becomes the stored luck_password.
        UnlockActivityTest.type(UnlockActivityTest.open(modify), "55665566");
        assertEquals("5566", SpUtil.get("luck_password", ""));
        shadowOf(main).clearNextStartedActivities(); // the lock screen goes on to the main screen

        // Until appPseudocodeLock is true the fake-password row starts nothing and only toasts
        // open_fake_password.
        assertNull(tap(tab, R.id.rl_change_pseudocode));
        assertEquals(main.getString(R.string.open_fake_password), ShadowToast.getTextOfLatestToast());
        SpUtil.put("appPseudocodeLock", true);
        assertEquals(UnPseudocodeLockActivity.class.getName(), tap(tab, R.id.rl_change_pseudocode));

        // The tab, on the default EventBus since open(), hides ll_aq1 and shows ll_aq4 on this
        // event.
        EventBus.getDefault().post(new QiehuanSuccessfulBean(11));
        assertEquals(View.GONE, tab.findViewById(R.id.ll_aq1).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_aq4).getVisibility());
    }

    @Test
    public void bannerFromTheServerOpensItsPage() throws Exception {
        View tab = open();
        Banner<?, ?> banner = tab.findViewById(R.id.banner);
        // The banner data arrives later from the TestServer, so the test polls with await.
        await(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        // ViewPager2 holds its pages in an inner RecyclerView as child 0; the test waits for a
        // laid-out page before clicking it.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        await(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The started intent is fed into a real WebActivity to check the URL and title it carries.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://photo.example/xieyi/vipuser.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("开通会员", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }
}
