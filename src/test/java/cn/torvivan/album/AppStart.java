/*
 * Drives the app from its launcher screen through each screen it starts and prints the visible
 * text of each one, with every permission the app requests granted and the TestServer rule
 * running. Each round builds and sets up the activity for the current intent, then waits for that
 * screen to start another one. Whichever intent arrives becomes the next round's screen. The run
 * ends when a screen starts nothing within the wait, or after 20 screens, and then prints a
 * closing line.
 */
package cn.torvivan.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): the host's part only. It installs the app with its permissions
 * granted (as `adb install -g`), starts the manifest's launcher intent with the server stand-in
 * running, prints each screen it reaches and follows the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS is what fills requestedPermissions, so without the flag there would be
        // nothing to grant.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of 20 stops screens that keep starting one another from looping forever.
        for (int screens = 0; intent != null && screens < 20; screens++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Polls up to 300 times, each round sleeping 10 ms and running 10 ms of main-looper
            // time, so the wait is about 3 s. If nothing is started in that time, intent stays
            // null and the outer loop ends once this screen is printed.
            for (int i = 0; i < 300 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            System.out.println("== " + screen.getName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and only while it is still showing.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                print(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("== waiting for the user");
    }

    /**
     * Walks the view tree depth first and prints every non-empty TextView text, which includes
     * buttons.
     */
    private static void print(View view) {
        // A view that is not shown hides its whole subtree, so returning here skips all its
        // children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
