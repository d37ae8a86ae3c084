/*
 * Tests the gallery of intrusion photos, which lists the files in the auto-camera folder. The
 * first test seeds two files, with the older one set to a very early modification time so that the
 * newer one comes first. It checks that opening the screen clears the albumAlert flag, that a
 * non-member's tap on a photo brings up CustomVipDialog, and that a long press followed by delete
 * removes only the selected file. The second test checks that back leaves selection mode.
 */
package cn.torvivan.album.function.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.torvivan.album.R;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.album.widget.CustomVipDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    /** The gallery lists the intrusion photos; a long press selects one and delete removes its file. */
    @Test
    public void galleryDeletesTheSelectedPhoto() throws Exception {
        File dir = new File(CoreZygote.getPathServices().getAutoCameraPath());
        dir.mkdirs();
        File old = new File(dir, "1.jpg"), last = new File(dir, "2.jpg");
        old.createNewFile();
        last.createNewFile();
        // A modification time of 1000 ms after the epoch makes 2.jpg the newer file, which the
        // list is expected to show first.
        old.setLastModified(1000);
        SpUtil.put("albumAlert", true);
        AlertActivity a = Robolectric.setupActivity(AlertActivity.class);
        ShadowLooper.idleMainLooper();
        // Opening the gallery clears the alert flag that was set to true just above.
        assertFalse(SpUtil.get("albumAlert", true));
        RecyclerView rv = a.findViewById(R.id.rvAlert);
        assertEquals(2, rv.getChildCount());

        rv.getChildAt(0).findViewById(R.id.ivAlertItem).performClick();//非会员只提示升级
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomVipDialog);

        rv.getChildAt(0).performLongClick();//最新的一张
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.iv_toolbar_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Only the long-pressed newest file is removed, and with no selection left the toolbar
        // delete button is hidden again.
        assertTrue(old.exists());
        assertFalse(last.exists());
        assertEquals(1, rv.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.iv_toolbar_right).getVisibility());
    }

    /** Back leaves edit mode: pull-to-refresh works again. */
    @Test
    public void backLeavesEditModeAndRefreshWorksAgain() throws Exception {
        File dir = new File(CoreZygote.getPathServices().getAutoCameraPath());
        dir.mkdirs();
        new File(dir, "1.jpg").createNewFile();
        AlertActivity a = Robolectric.setupActivity(AlertActivity.class);
        ShadowLooper.idleMainLooper();
        ((RecyclerView) a.findViewById(R.id.rvAlert)).getChildAt(0).performLongClick();
        a.onBackPressed();
        // The long press enters edit mode, which turns pull-to-refresh off; after back it must be
        // enabled again.
        assertTrue(a.findViewById(R.id.refreshLayoutAlert).isEnabled());
    }
}
