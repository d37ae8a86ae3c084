/*
 * Checks the icon picker's grid of nine icons. A non-member who taps the fourth icon gets only the
 * membership dialog, and neither the stored icon nor any launcher component changes. A member who
 * taps it stores its mipmap under appIcon, enables the splash.copy3 alias and disables
 * splash.copy0 and the default splash entry.
 */
package cn.torvivan.album.function.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.torvivan.album.R;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CustomVipDialog;

/** The launcher icon: members switch the launcher entry to an alias, others are offered membership. */
@RunWith(RobolectricTestRunner.class)
public class IconTest {

    /**
     * Reads the package manager's enabled state for a component of this app, with the name
     * resolved against the package; DEFAULT means it was never changed at runtime.
     */
    private static int state(IconActivity screen, String name) {
        return screen.getPackageManager().getComponentEnabledSetting(new ComponentName(screen, name));
    }

    @Test
    public void onlyMembersSwitchToAPaidIcon() {
        IconActivity screen = Robolectric.buildActivity(IconActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rvChangeIcon);
        assertEquals(9, grid.getChildCount());
        grid.getChildAt(3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomVipDialog);
        // Reading with ic_launcher as the default passes only if nothing was stored or ic_launcher
        // itself was stored.
        assertEquals(R.mipmap.ic_launcher, (int) SpUtil.get("appIcon", R.mipmap.ic_launcher));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(screen, "splash.copy3"));

        // Membership is faked through the userVip preference alone, with no server involved.
        SpUtil.put("userVip", true);
        grid.getChildAt(3).performClick();
        // Reading with 0 as the default makes this check fail if nothing was stored.
        assertEquals(R.mipmap.ic_3, (int) SpUtil.get("appIcon", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(screen, "splash.copy3"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(screen, "splash.copy0"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(screen, "cn.torvivan.album.ui.welcome.SplashActivity"));
    }
}
