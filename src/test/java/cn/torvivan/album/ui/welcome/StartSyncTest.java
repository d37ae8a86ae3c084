package cn.torvivan.album.ui.welcome;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static cn.torvivan.album.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.torvivan.album.TestServer;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;

/** The start syncs this device's account and the ad flag from the server; membership comes only from there. */
@RunWith(RobolectricTestRunner.class)
public class StartSyncTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void theStartSignsTheDeviceUpUnpaidAndLaterSeesItsMembership() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA);
        SpUtil.put("userFirstUse", false);
        SpUtil.put("userAgree", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SpUtil.get("userId", 0) != 0 && SpUtil.get("show_ads_banner", 0) == 1);
        String token = SpUtil.get("userToken", "");
        assertFalse(token.isEmpty());
        assertFalse(SpUtil.get("userVip", true));
        assertTrue(SpUtil.get("userVipFirstTime", false));

        server.server.makeMember(DevicesUtil.getDeviceUniqueId(), 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> SpUtil.get("userVip", false));
        assertTrue(SpUtil.get("userVip", false));
        assertFalse(SpUtil.get("userVipLimitTime", "").isEmpty());
        assertEquals(token, SpUtil.get("userToken", ""));
    }
}
