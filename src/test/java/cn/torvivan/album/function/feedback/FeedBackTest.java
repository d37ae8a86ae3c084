/*
 * Checks the feedback screen end to end against the TestServer. An empty message is refused with a
 * toast, and a typed message is sent and confirmed with a toast. An answer posted on the server
 * for this device's id must then appear as the second row, below the user's message.
 */
package cn.torvivan.album.function.feedback;

import static cn.torvivan.album.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.feedback.ui.FeedBackActivity;
import cn.torvivan.album.utils.DevicesUtil;

/** The feedback conversation: the user's messages and the developer's answers. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void sendsAMessageAndShowsTheAnswer() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals(screen.getString(R.string.error_input_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editFbContent)).setText("备份失败");
        screen.findViewById(R.id.tvSubmit).performClick();
        String sent = screen.getString(R.string.feed_back_send_success);
        // Sending is asynchronous, so the test waits for the success toast instead of checking
        // straight after the click.
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The fake server answers as the developer, keyed by the same device id the app attaches
        // to its messages.
        server.server.reply(DevicesUtil.getDeviceUniqueId(), "请检查网络");
        // Advances the main looper a second so that delayed work posted by the screen can run; the
        // list is then polled until it holds both messages.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2);
        // The user's messages and the answers use different row layouts, so each row is read
        // through its own text id.
        assertEquals("备份失败", ((TextView) list.getChildAt(0).findViewById(R.id.tvFbContent)).getText().toString());
        assertEquals("请检查网络", ((TextView) list.getChildAt(1).findViewById(R.id.tvFbContentManager)).getText().toString());
    }
}
