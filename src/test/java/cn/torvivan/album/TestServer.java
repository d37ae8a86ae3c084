package cn.torvivan.album;

import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.torvivan.album.model.UserInfoResult;
import cn.torvivan.album.net.Api;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;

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

    /** Runs the main looper until done holds (the app's calls answer from other threads), at most 60 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Stores this device's user as the splash screen does: the id and token that the server calls send. */
    public static void signIn() {
        UserInfoResult.ResultBean user = Api.getGankService().getUserInfo(DevicesUtil.getDeviceUniqueId()).blockingFirst().getResult();
        SpUtil.put("userId", Integer.parseInt(user.getId()));
        SpUtil.put("userToken", user.getToken());
    }
}
