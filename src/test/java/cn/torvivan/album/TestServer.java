package cn.torvivan.album;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import server.PhotoServer;

/**
 * Starts the server stand-in (stubs/server) on a free local port for each test and points every
 * http:// request of the app (OkHttp, Retrofit, Glide, the OSS SDK) at it through the JVM proxy.
 */
public class TestServer extends ExternalResource {
    public PhotoServer server;

    @Override
    protected void before() throws Exception {
        // Screens that earlier tests left open are still subscribed to the app-wide EventBus (a static
        // that outlives Robolectric's reset): each test starts with a fresh one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = PhotoServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.clearProperty("http.nonProxyHosts");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
