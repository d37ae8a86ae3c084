/*
 * Opens settings screens through Robolectric and reads what they show. Page screens get their
 * address and title from the "xy_url" and "titles" extras. The help list and the log-off answer
 * come from the TestServer rule, so those tests poll with await() until the asynchronous result
 * shows up. Log-off is tried first with no signed-in account and then again after signIn().
 */
package cn.torvivan.album.ui;

import static cn.torvivan.album.TestServer.await;
import static cn.torvivan.album.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.kit.X;

/** The settings rows that show a page: help, privacy, version, log-off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public TestServer server = new TestServer();

    private static Intent page(Class<?> screen, String url, String title) {
        // The page screens read both extras: the address to show and the toolbar title.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("xy_url", url).putExtra("titles", title);
    }

    @Test
    public void helpCenterListsTheServersQuestions() throws Exception {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class,
                page(HelpCenterActivity.class, X.USER_PROBLEM, "帮助中心")).setup().get();
        RecyclerView list = help.findViewById(R.id.recyclerView);
        // Rows arrive only after the server answers; the test expects exactly two questions.
        await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals("忘记密码怎么办？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
    }

    @Test
    public void privacyPageLoadsItsUrlUnderTheTitle() {
        String url = "http://photo.example/xieyi/policy.html";
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                page(PrivacyPolicyActivity.class, url, "隐私政策")).setup().get();
        // The shadow WebView records the last URL asked for, so this checks the request without
        // any network.
        assertEquals(url, shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void versionShowsTheInstalledVersion() {
        VersionNumberActivity version = Robolectric.buildActivity(VersionNumberActivity.class).setup().get();
        // The number comes from the installed build's version name, shown after the fixed label.
        assertEquals("版本  1.0", ((TextView) version.findViewById(R.id.version)).getText().toString());
    }

    /** Confirms the log-off popup and waits for the server's answer. */
    private LogOffActivity logOff() throws InterruptedException {
        LogOffActivity screen = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        screen.findViewById(R.id.tv_log_off).performClick();
        // The popup is found through the application's shadow, as the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_determine).performClick();
        // Confirming closes the popup before the request's answer comes back.
        assertFalse(popup.isShowing());
        // Waits for the toast that carries the server's answer.
        await(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void logOffDeletesTheAccountOfTheStoredToken() throws Exception {
        LogOffActivity unknown = logOff();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // An unknown account keeps the screen open.
        assertFalse(unknown.isFinishing());
        // Cleared so the next await waits for a new toast instead of seeing this one.
        ShadowToast.reset();

        // With a signed-in account, the same flow finishes the screen.
        signIn();
        assertTrue(logOff().isFinishing());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
