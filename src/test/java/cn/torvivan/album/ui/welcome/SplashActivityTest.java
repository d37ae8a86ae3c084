/*
 * Runs the launcher SplashActivity against the TestServer. On a first start it signs up, stores a
 * token and waits behind the PrivacyPopupView. Confirming deletes the file left in the base path
 * and starts GuideActivity; cancelling finishes the screen. A returning user who agreed keeps the
 * file, passes the permission retry and reaches FingerprintActivity, and a later start picks up
 * membership set on the server. A final denial turns the retry row into a link to the app's
 * settings page.
 */
package cn.torvivan.album.ui.welcome;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.login.ui.GuideActivity;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.FingerprintActivity;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.PrivacyPopupView;

/** The launcher: permissions, the consent popup, the user info synced from the server, then the guide or the start-up gate. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Order matters: the result arrays below give one code per entry, in this order.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA};

    /**
     * Explicit intents give their class name, intents with no component give their action, and no
     * intent gives null.
     */
    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void firstStartWaitsForConsentThenGuidesToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so this start goes on to the server sync and the popup.
        shadowOf(app).grantPermissions(PERMISSIONS);
        File old = new File(CoreZygote.getPathServices().getBasePath(), "old");
        old.createNewFile();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The sync finishes later, so the test polls until a token is stored and show_ads_banner
        // is 1.
        TestServer.await(() -> SpUtil.get("userToken", "").length() > 0 && SpUtil.get("show_ads_banner", 0) == 1);
        assertFalse("signed up unpaid", SpUtil.get("userVip", true));
        assertTrue(SpUtil.get("userVipFirstTime", false));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PrivacyPopupView && popup.isShowing());
        assertNull("the server's answer does not pass the popup", next(a));

        popup.findViewById(R.id.tv_confirm).performClick();
        // Idling runs what the confirm posted; only then are the guide started, userFirstUse
        // cleared and the old file gone.
        ShadowLooper.idleMainLooper();
        assertEquals(GuideActivity.class.getName(), next(a));
        assertFalse(SpUtil.get("userFirstUse", true));
        assertFalse(old.exists());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_guide_start).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());

        // A second start shows the popup again, and cancelling it finishes the splash.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((PrivacyPopupView) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void returningUserAllowsOnTheSecondAskThenGoesToTheGate() throws Exception {
        // A returning user who agreed: no popup is expected, and the file made next must survive.
        SpUtil.put("userFirstUse", false);
        SpUtil.put("userAgree", true);
        File kept = new File(CoreZygote.getPathServices().getBasePath(), "kept");
        kept.createNewFile();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a rationale possible for CAMERA the denial is not final, so the row offers to ask
        // again with permissions_again_easy_photos.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // -1 is PERMISSION_DENIED for each of the four.
        a.onRequestPermissionsResult(11, PERMISSIONS, new int[]{-1, -1, -1, -1});
        View retry = a.findViewById(R.id.rlPermissionsView);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(a.getString(R.string.permissions_again_easy_photos), ((TextView) a.findViewById(R.id.tv_permission)).getText().toString());
        retry.performClick();
        // The retry's request is read back and answered with 0, PERMISSION_GRANTED, for all four,
        // after granting them in the shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(PERMISSIONS);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0, 0});
        TestServer.await(() -> FingerprintActivity.class.getName().equals(next(a)));
        assertTrue(kept.exists());

        TestServer.await(() -> SpUtil.get("userId", 0) != 0); // membership comes only from the server, on the next start
        // The token is kept to check that the membership sync does not replace it.
        String token = SpUtil.get("userToken", "");
        // Once the server makes this device a member, a new start sets userVip and a limit time.
        server.server.makeMember(DevicesUtil.getDeviceUniqueId(), 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.await(() -> SpUtil.get("userVip", false));
        assertFalse(SpUtil.get("userVipLimitTime", "").isEmpty());
        assertEquals(token, SpUtil.get("userToken", ""));
    }

    @Test
    public void permissionsDeniedForGoodOpenTheSettingsPage() {
        // Nothing granted and no rationale set, so the denial counts as final and the row shows
        // permissions_die_easy_photos.
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        a.onRequestPermissionsResult(11, PERMISSIONS, new int[]{-1, -1, -1, -1});
        assertEquals(a.getString(R.string.permissions_die_easy_photos), ((TextView) a.findViewById(R.id.tv_permission)).getText().toString());
        a.findViewById(R.id.rlPermissionsView).performClick();
        // The row then opens this app's details page in system settings, started for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }
}
