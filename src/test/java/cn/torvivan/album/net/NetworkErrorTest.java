/*
 * Checks how network requests behave when the standard http.proxyHost and http.proxyPort system
 * properties send them to a local port. The first test points the proxy at a port with nothing
 * listening, submits the email bind form, and expects the network-error toast with no screen
 * started. The second test runs its own ServerSocket as the proxy, reads the raw headers of two
 * requests built with different header values, and answers each with a minimal response. These
 * properties are process-wide, so each test sets them itself before any request.
 */
package cn.torvivan.album.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.email.ui.EmailBindActivity;

import io.reactivex.schedulers.Schedulers;

/** A request that can't reach the server ends in the presenter's onFail (XApi, ApiSubscriber, NetError). */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // Port 0 picks a free port, and the socket is closed when the block ends, so the recorded
        // port has no listener and proxied connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Cleared so that this property exempts no host from the proxy.
        System.clearProperty("http.nonProxyHosts");
        EmailBindActivity activity = Robolectric.setupActivity(EmailBindActivity.class);
        ((EditText) activity.findViewById(R.id.edit_email_address)).setText("me@example.com");
        activity.findViewById(R.id.tv_action_submit).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        // The failure must not move on to another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Another user signs in: requests made with the header service carry the new authorization. */
    @Test
    public void headerServiceSendsTheLatestAuthorization() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0)) {
            // accept() gives up after 30 seconds, so a request that never arrives fails the test
            // instead of hanging it.
            proxy.setSoTimeout(30_000);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            System.clearProperty("http.nonProxyHosts");
            assertEquals("Authorization: first", authorization(proxy, "first"));
            assertEquals("Authorization: second", authorization(proxy, "second"));
        }
    }

    /** Sends one request with the header service and returns its Authorization line, as the proxy gets it. */
    private static String authorization(ServerSocket proxy, String value) throws Exception {
        // Subscribed on the io scheduler so the request runs off this thread, which meanwhile
        // blocks in accept(); both callbacks ignore the outcome.
        Api.getGankServiceWithHeader(value).getAdMobShow().subscribeOn(Schedulers.io()).subscribe(m -> { }, e -> { });
        try (Socket s = proxy.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String found = null;
            // Reads header lines until the blank line that ends them; the last Authorization line
            // wins, and null is returned if none came.
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                if (line.startsWith("Authorization:")) found = line;
            }
            // A 200 reply whose Content-Length matches the two-byte body lets the client finish
            // the request.
            s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes());
            return found;
        }
    }
}
