/*
 * Seeds the photo_path_list key of the "PhotoInfor" preferences with a JSON array of bin entries,
 * then opens RecycleBinActivity. Each entry names a file in the 删除图片 folder and where it came from
 * in the 旅行 album. tv_right toggles selection mode, item taps select entries, and the restore and
 * delete buttons act on the selection or on everything. The tests check the files on disk, the
 * adapter count and the stored list. file() is shared with HomeAlbumFragmentTest to lay out album
 * folders.
 */
package cn.torvivan.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import cn.torvivan.album.R;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.utils.SharedPrefUtil;

/** The recycle bin lists what the album screens deleted and restores or deletes it, selected or all. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {

    /**
     * Creates the file under the album root, with its parent folders, holding one byte; an
     * existing file is overwritten.
     */
    public static File file(String path) throws Exception {
        File f = new File(CoreZygote.getPathServices().getAlbumPath(path));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "x".getBytes());
        return f;
    }

    /**
     * Builds one stored entry and creates only its bin file. For "a.jpg", delete_photo_path is the
     * bin folder plus /a.jpg and photo_path is the 旅行 album path plus /a.jpg, which does not exist
     * yet.
     */
    private static String entry(String name) throws Exception {
        String bin = file("删除图片/" + name).getParent();
        String album = CoreZygote.getPathServices().getAlbumPath("旅行");
        // Joined as raw text, so a name must not contain quotes or backslashes.
        return "{\"isSelect\":false,\"photo_path\":\"" + album + "/" + name + "\",\"albumPath\":\"" + album
                + "\",\"deleteAlbumPath\":\"" + bin + "\",\"delete_photo_path\":\"" + bin + "/" + name + "\"}";
    }

    private static RecycleBinActivity selecting() throws Exception {
        SharedPrefUtil sp = new SharedPrefUtil(CoreZygote.getContext(), "PhotoInfor");
        sp.putString("photo_path_list", "[" + entry("a.jpg") + "," + entry("b.jpg") + "]");
        // Committed before the activity is created, since it shows the stored entries right after
        // setup.
        sp.commit();
        RecycleBinActivity activity = Robolectric.setupActivity(RecycleBinActivity.class);
        activity.findViewById(R.id.tv_right).performClick(); // 选择
        // Lets the adapter rebind into selection mode so that item taps select.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Taps the row at an adapter position; that row must be laid out, or
     * findViewHolderForAdapterPosition gives null.
     */
    private static void tap(RecycleBinActivity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int count(RecycleBinActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void selectingAgainAfterCancelStartsWithNothingSelected() throws Exception {
        RecycleBinActivity activity = selecting();
        // Selects a.jpg, then cancels and starts selecting again.
        tap(activity, 0);
        activity.findViewById(R.id.tv_right).performClick(); // 取消
        activity.findViewById(R.id.tv_right).performClick(); // 选择
        ShadowLooper.idleMainLooper();
        // Starting from a fresh selection, this tap selects only a.jpg, so one restore leaves one
        // entry.
        tap(activity, 0);
        activity.findViewById(R.id.ll_all_huifu_single).performClick();
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("旅行/a.jpg")).exists());
        assertEquals(1, count(activity));
    }

    @Test
    public void photosThatCannotBeCopiedBackStayInTheBin() throws Exception {
        RecycleBinActivity activity = selecting();
        Files.write(new File(CoreZygote.getPathServices().getAlbumPath("旅行")).toPath(), "x".getBytes()); // the album can't be written
        // Both the single restore and the restore-all below fail on the blocked album folder.
        tap(activity, 0);
        activity.findViewById(R.id.ll_all_huifu_single).performClick();
        activity.findViewById(R.id.tv_right).performClick(); // 取消
        activity.findViewById(R.id.tv_right).performClick(); // 选择
        activity.findViewById(R.id.ll_all_huifu).performClick();
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("删除图片/a.jpg")).exists());
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("删除图片/b.jpg")).exists());
        // Failed restores keep the bin files, the list rows and the stored entries.
        assertEquals(2, count(activity));
        String stored = new SharedPrefUtil(CoreZygote.getContext(), "PhotoInfor").getString("photo_path_list", null);
        assertTrue(stored.contains("/a.jpg") && stored.contains("/b.jpg"));
    }

    @Test
    public void restoresSelectedThenDeletesAll() throws Exception {
        SharedPrefUtil sp = new SharedPrefUtil(CoreZygote.getContext(), "PhotoInfor");
        sp.putString("photo_path_list", "[" + entry("a.jpg") + "," + entry("b.jpg") + "]");
        sp.commit();
        RecycleBinActivity activity = Robolectric.setupActivity(RecycleBinActivity.class);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_right).performClick(); // 选择
        ShadowLooper.idleMainLooper();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Selecting one row shows the bottom bar for a single selection.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_all_bottom_single).getVisibility());
        activity.findViewById(R.id.ll_all_huifu_single).performClick();
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("旅行/a.jpg")).exists());
        // Restoring moves the file: it appears in the album and leaves the bin.
        assertFalse(new File(CoreZygote.getPathServices().getAlbumPath("删除图片/a.jpg")).exists());
        assertEquals(1, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_all_delete).performClick();
        // Delete-all removes the bin file and does not put one back in the album.
        assertFalse(new File(CoreZygote.getPathServices().getAlbumPath("删除图片/b.jpg")).exists());
        assertFalse(new File(CoreZygote.getPathServices().getAlbumPath("旅行/b.jpg")).exists());
        // The stored list is emptied to an empty JSON array.
        assertEquals("[]", sp.getString("photo_path_list", null));
    }
}
