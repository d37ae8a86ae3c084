/*
 * Drives the lock screen through its keypad. It covers creating a password by typing it twice,
 * unlocking, and the fake password, which works only while appPseudocodeLock is on. It also covers
 * the front-camera photo taken after a wrong entry, and resetting a forgotten password through the
 * mailed code. Every screen is opened through open, so closeAll can destroy it after the test and
 * leave no subscriber on the shared EventBus. Results are read from the status text, the stored
 * preferences and the next activity the screen started.
 */
package cn.torvivan.album.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.email.EmailTest;
import cn.torvivan.album.function.email.ui.EmailVerificationActivity;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.SpUtil;

/** The lock screen: create the password, unlock, the fake password, the intrusion photo, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void cameraAllowed() {//启动页已申请相机权限
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Controllers opened during the current test; it is static because open is static, and
     * closeAll empties it after each test.
     */
    private static final List<ActivityController<UnlockActivity>> screens = new ArrayList<>();

    /** Opens the lock screen; closeAll destroys it again, so that no EventBus subscriber outlives the test. */
    public static UnlockActivity open(Intent intent) {
        ActivityController<UnlockActivity> c = Robolectric.buildActivity(UnlockActivity.class, intent).setup();
        screens.add(c);
        return c.get();
    }

    @After
    public void closeAll() {
        // Destroying each controller takes the screen through onDestroy; clearing the list stops
        // it from carrying controllers into the next test.
        screens.forEach(ActivityController::destroy);
        screens.clear();
    }

    /** Taps the digits on the keypad of a lock screen. */
    public static void type(Activity a, String digits) {
        RecyclerView keys = a.findViewById(R.id.rv_unlock);
        // Each digit is matched against the key labels by text, so key order does not matter; a
        // digit with no matching key is skipped without error.
        for (char d : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView key = keys.getChildAt(i).findViewById(R.id.tv_num_unlock);
                if (key.getText().toString().equals(String.valueOf(d))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /** A phone with a front camera (Robolectric's camera shadow). */
    public static File frontCamera() {
        // Registers camera 0 as front-facing with Robolectric and returns the folder where
        // intrusion photos are expected to appear.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        return new File(CoreZygote.getPathServices().getAutoCameraPath());
    }

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_pass_status)).getText().toString();
    }

    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Takes the next started intent off the queue, so a second call sees the one after it;
        // returns its class name, or null if nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void createsThePasswordThenOpensTheMainScreen() {
        UnlockActivity a = open(null);
        type(a, "123");//不足4位不验证
        assertEquals(a.getString(R.string.album_lock_create_new_password), status(a));
        type(a, "4");
        type(a, "1235");
        // A second entry that differs from the first is reported in the status line.
        assertEquals(a.getString(R.string.album_lock_create_new_password_not_the_same), status(a));
        type(a, "12341234");
        assertEquals("1234", SpUtil.get("luck_password", ""));
        assertTrue(SpUtil.get("appLock", false));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void wrongPasswordPhotographsTheIntruderAndTheRightOneUnlocks() {
        File photos = frontCamera();
        SpUtil.put("luck_password", "1234");
        UnlockActivity a = open(null);
        type(a, "1243");
        assertEquals(a.getString(R.string.album_lock_password_wrong), status(a));
        // The photo is counted only after 200 ms of main-looper time, giving a posted capture the
        // chance to run; one wrong entry must give exactly one file and raise the alert flag.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, photos.list().length);
        assertTrue(SpUtil.get("albumAlert", false));
        assertNull(next(a));

        type(a, "1234");
        // judge_lock records which password opened the app: 10 for the real one here, 11 for the
        // fake one in the next test.
        assertEquals("10", SpUtil.get("judge_lock", ""));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void fakePasswordOpensFakeModeOnlyWhenOn() {
        SpUtil.put("luck_password", "1234");
        SpUtil.put("luck_pseudocode", "5678");
        UnlockActivity off = open(null);
        // With the fake-password switch off, the fake password counts as a wrong entry and nothing
        // is started.
        type(off, "5678");
        assertEquals(off.getString(R.string.album_lock_password_wrong), status(off));
        assertNull(next(off));

        SpUtil.put("appPseudocodeLock", true);
        UnlockActivity a = open(null);
        type(a, "5678");
        assertEquals("11", SpUtil.get("judge_lock", ""));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheMailedCode() throws Exception {
        SpUtil.put("luck_password", "1234");
        UnlockActivity a = open(null);
        // With no email bound, forgot-password only shows a toast and starts nothing.
        a.findViewById(R.id.tv_forget).performClick();
        assertEquals(a.getString(R.string.email_bind_put_into), ShadowToast.getTextOfLatestToast());

        TestServer.signIn();
        // The email is bound directly through the API and copied into user_email, so the
        // forgot-password flow finds it without going through the bind screens.
        Api.getGankService().bindEmail(SpUtil.get("userToken", ""), "me@example.com", SpUtil.get("userId", 0)).blockingFirst();
        SpUtil.put("user_email", "me@example.com");
        a.findViewById(R.id.tv_forget).performClick();
        // The lock screen requests a code and starts the verification screen asynchronously; the
        // code in its verifyCode extra is typed back.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent mail = shadowOf(a).getNextStartedActivity();
        EmailVerificationActivity verify = Robolectric.buildActivity(EmailVerificationActivity.class, mail).setup().get();
        EmailTest.type(verify.findViewById(R.id.codeInputLayout), mail.getStringExtra("verifyCode"));
        // Once the code is accepted, the lock screen returns to the create state; reading with x
        // as the default shows the password key now holds an empty string rather than being
        // absent.
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.album_lock_create_new_password), status(a));
        assertEquals("", SpUtil.get("luck_password", "x"));
        // A new password is then created as on first use, by typing it twice.
        type(a, "43214321");
        assertEquals("4321", SpUtil.get("luck_password", ""));
        assertEquals(MainActivity.class.getName(), next(a));
    }
}
