/*
 * Runs the home screen in Robolectric. The bottom tabs and the pager must select each other. Once
 * the emergency setting is chosen, a face-down phone must open the system settings, and not again
 * within a 5 s wait. Destroying the screen must leave no sensor listener, and MainActivityKt must
 * inflate the same pager. flip feeds one accelerometer reading to every listener on the shadow
 * SensorManager.
 */
package cn.torvivan.album.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.ui.EmergencySwitchingActivity;

/** The main screen: two tabs over a pager, and the face-down gesture chosen in the emergency settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TestServer server = new TestServer();

    @Test
    public void tabsAndPagerStayInStep() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertTrue(main.findViewById(R.id.iv_bottom_album).isSelected());
        main.findViewById(R.id.ll_bottom_setting).performClick();
        // Clicking the setting tab moves the pager to page 1 and selects that tab's text.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_bottom_setting).isSelected());
        // Paging back by hand reselects the album tab, so the link runs both ways.
        pager.setCurrentItem(0);
        assertTrue(main.findViewById(R.id.tv_bottom_album).isSelected());
    }

    /**
     * Only z is set: -9.8 is the reading of a phone lying face down, 9.8 face up. Callers add the
     * accelerometer first.
     */
    private static void flip(SensorManager sm, float z) {
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, z}).build());
    }

    @Test
    public void faceDownRunsTheChosenActionOncePerWait() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SensorManager sm = main.getSystemService(SensorManager.class);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Clicking rl_shichang in EmergencySwitchingActivity chooses settings as the face-down
        // action.
        Robolectric.setupActivity(EmergencySwitchingActivity.class).findViewById(R.id.rl_shichang).performClick();
        flip(sm, -9.8f);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Up and down again at once: this flip falls inside the wait, so nothing starts.
        flip(sm, 9.8f);
        flip(sm, -9.8f);
        assertNull(shadowOf(main).getNextStartedActivity()); // within the 5 s wait
        flip(sm, 9.8f);
        // Moving the main looper clock on 5 s ends the wait, so the next face-down flip opens
        // settings again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        flip(sm, -9.8f);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void closingTheMainScreenStopsListeningToTheSensor() {
        // The controller is kept so the test can pause, stop and destroy the screen itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SensorManager sm = main.get().getSystemService(SensorManager.class);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.setupActivity(EmergencySwitchingActivity.class).findViewById(R.id.rl_shichang).performClick();
        flip(sm, -9.8f);
        main.pause().stop().destroy();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void kotlinMainScreenOpensWithoutSavedState() {
        assertEquals(R.id.vp_content, Robolectric.setupActivity(MainActivityKt.class).findViewById(R.id.vp_content).getId());
    }
}
