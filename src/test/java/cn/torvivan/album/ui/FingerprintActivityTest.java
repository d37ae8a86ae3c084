/*
 * Drives the start-up FingerprintActivity through Robolectric's shadow BiometricPrompt: gate()
 * answers the current prompt session with success or an error code, then reports which screen was
 * started next. Outcomes depend on SpUtil preferences and are also recorded there, and these
 * persist between gate() calls within one test, so the order of calls and puts matters. sensor()
 * fakes a fingerprint feature with one enrolled print; the finger-screen test pairs it with
 * UnlockActivityTest.frontCamera() to count photos after a failed match.
 */
package cn.torvivan.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.torvivan.album.function.finger.FingerActivity;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.function.login.UnlockActivityTest;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.SpUtil;

/** The start-up gate (system biometric prompt) and the fingerprint screen. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {

    private static String next(Activity a) {
        // getNextStartedActivity() removes the intent it returns, so repeated calls walk the
        // queue; null means nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Opens the gate and answers its prompt: with success (error 0) or with an error code in English. */
    private static String gate(int error) {
        FingerprintActivity a = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        // Runs posted work so the prompt's authentication session exists before it is answered.
        ShadowLooper.idleMainLooper();
        // No BiometricPrompt error code is 0, so 0 serves as the success marker.
        if (error == 0) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(error, "error " + error);
        }
        // Lets the prompt's callback run and queue any started screen.
        ShadowLooper.idleMainLooper();
        return next(a);
    }

    @Test
    public void successOpensTheMainScreen() {
        assertEquals(MainActivity.class.getName(), gate(0));
        assertEquals("10", SpUtil.get("judge_lock", ""));
    }

    /** Errors are told apart by their code, in any language. */
    @Test
    public void errorsGoToTheLockScreenWhenTheAppLockIsOn() {
        assertEquals(MainActivity.class.getName(), gate(BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS));
        // Lockout starts nothing and shows the prompt's message: code 7 gives the toast "error 7".
        assertNull(gate(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT));
        assertEquals("error 7", ShadowToast.getTextOfLatestToast());
        // A cancel starts nothing while appLock is off; once appLock is on, the same cancel leads
        // to UnlockActivity.
        assertNull(gate(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED));
        SpUtil.put("appLock", true);
        assertEquals(UnlockActivity.class.getName(), gate(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED));
    }

    /** A phone without a fingerprint sensor falls back like one without an enrolled finger. */
    @Test
    public void noSensorOpensTheMainScreen() {
        assertEquals(MainActivity.class.getName(), gate(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT));
    }

    /** A phone with a fingerprint sensor and one enrolled finger. */
    public static ShadowFingerprintManager sensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // This is the shadow of the real system service, so the activity under test sees the
        // detected hardware and the enrolled print.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void fingerScreenPhotographsAWrongFingerAndOpensOnTheRightOne() {
        ShadowFingerprintManager sensor = sensor();
        File photos = UnlockActivityTest.frontCamera();
        FingerActivity a = Robolectric.buildActivity(FingerActivity.class).setup().get();
        sensor.authenticationFails();
        // Advances the main looper 200 ms so delayed work from the failed match runs before the
        // photos are counted.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, photos.list().length);
        // The same albumAlert flag drives the intrusion prompt on the home screen.
        assertTrue(SpUtil.get("albumAlert", false));
        sensor.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), next(a));
    }
}
