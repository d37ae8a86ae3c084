/*
 * Tests BoxMainActivity against plain folders: the account directory under the app's files dir and
 * an album folder under external storage. Each test writes files there, opens the screen and
 * drives it with clicks. TestServer.await then runs the main looper until the row count and the
 * progress line show that a batch has ended. The tests cover three flows: an upload passed in
 * through the intent, delete and download of selected rows, including rows whose file has
 * vanished, and leaving the screen while a batch runs. A last test covers the account screen.
 */
package cn.torvivan.album;

import static cn.torvivan.album.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.box.BoxMainActivity;
import cn.torvivan.album.function.cloud.CloudHomeActivity;

/** Box (its SDK stand-in keeps the account in files/box): upload, delete, download; the account screen. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
    /**
     * Tests write this directory directly to fill the list, and read it to check what an upload or
     * delete did.
     */
    private final File account = new File(RuntimeEnvironment.getApplication().getFilesDir(), "box");
    /**
     * Downloads land in this album, and the upload test's source photos are written here.
     */
    private final File album = new File(Environment.getExternalStorageDirectory(), "youAlbums/旅行");

    /**
     * Parent folders are made first because Files.write does not create them. The File is returned
     * so a call can be used inline.
     */
    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes()).toFile();
    }

    /**
     * Uses the platform charset, the same one write() encodes with.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static BoxMainActivity open(Intent intent) {
        return Robolectric.buildActivity(BoxMainActivity.class, intent).setup().get();
    }

    /**
     * Counts the adapter's items, which change only once the list has reloaded after a batch.
     */
    private static int rows(BoxMainActivity box) {
        return ((RecyclerView) box.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Both conditions are needed: the progress line must be hidden and must read has_finish
     * followed by total/total. For total 3 that is has_finish + "3/3", so a hidden line still
     * showing "2/3" does not count.
     */
    private static boolean finished(BoxMainActivity box, int total) {
        TextView progress = box.findViewById(R.id.tv_progress);
        return progress.getVisibility() == View.GONE
                && progress.getText().toString().equals(box.getString(R.string.has_finish) + total + "/" + total);
    }

    @Test
    public void uploadsThePhotosItWasStartedWith() throws Exception {
        File a = write(new File(album, "a.jpg"), "A");
        File b = write(new File(album, "b.jpg"), "B");
        // The third bean points at a path with no file, so one item of the batch of three fails.
        ArrayList<PhotoBean> photos = new ArrayList<>(Arrays.asList(new PhotoBean("a.jpg", a.getPath(), "image", 0),
                new PhotoBean("b.jpg", b.getPath(), "image", 0), new PhotoBean("gone.jpg", album + "/gone.jpg", "image", 0)));
        // Passing the list under "extra_photo_bean_list" makes the screen upload those photos as
        // soon as it opens.
        BoxMainActivity box = open(new Intent(RuntimeEnvironment.getApplication(), BoxMainActivity.class)
                .putExtra("extra_photo_bean_list", photos));
        // The missing photo fails alone; the batch still completes.
        await(() -> finished(box, 3) && rows(box) == 2);
        // Each upload is stored under its own file name with the same contents.
        assertEquals("A", read(new File(account, "a.jpg")));
        assertEquals("B", read(new File(account, "b.jpg")));
    }

    @Test
    public void deletesAndDownloadsTheSelectedItems() throws Exception {
        write(new File(account, "a.jpg"), "A");
        write(new File(account, "b.jpg"), "B");
        // The album folder must exist so that the download dialog has an album to offer.
        album.mkdirs();
        BoxMainActivity box = open(new Intent(RuntimeEnvironment.getApplication(), BoxMainActivity.class));
        await(() -> rows(box) == 2);
        // With nothing selected, delete only shows a toast.
        box.findViewById(R.id.ll_delete).performClick();
        assertEquals(box.getString(R.string.album_edit_select_empty), ShadowToast.getTextOfLatestToast());

        box.findViewById(R.id.tv_right).performClick();
        // Row 1 is expected to be b.jpg, as the check after the delete confirms.
        AliyunTest.clickRow(box, 1);
        box.findViewById(R.id.ll_delete).performClick();
        // The batch of one must finish and the list must reload to the one remaining row.
        await(() -> finished(box, 1) && rows(box) == 1);
        assertFalse(new File(account, "b.jpg").exists());

        box.findViewById(R.id.tv_right).performClick();
        AliyunTest.clickRow(box, 0);
        box.findViewById(R.id.ll_download).performClick();
        // Download first asks for a target album in a list dialog, and item 0 is the only album
        // made here.
        AlertDialog albums = (AlertDialog) ShadowDialog.getLatestDialog();
        albums.getListView().performItemClick(null, 0, 0);
        File copy = new File(album, "a.jpg");
        // "A" is one byte, so a length of 1 means the copy is fully written.
        await(() -> copy.length() == 1);
        assertEquals("A", read(copy));
    }

    @Test
    public void deleteAndDownloadCompleteWhenAnItemIsGone() throws Exception {
        write(new File(account, "a.jpg"), "A");
        write(new File(account, "b.jpg"), "B");
        write(new File(account, "c.jpg"), "C");
        album.mkdirs();
        BoxMainActivity box = open(new Intent(RuntimeEnvironment.getApplication(), BoxMainActivity.class));
        await(() -> rows(box) == 3);
        new File(account, "c.jpg").delete(); // removed elsewhere after the list was shown
        box.findViewById(R.id.tv_right).performClick();
        // Rows 1 and 2 are b.jpg and the already removed c.jpg.
        AliyunTest.clickRow(box, 1);
        AliyunTest.clickRow(box, 2);
        box.findViewById(R.id.ll_delete).performClick();
        // The total of 2 counts the failed item too, so the batch still ends at 2/2.
        await(() -> finished(box, 2) && rows(box) == 1);
        assertFalse(new File(account, "b.jpg").exists());

        // The file is removed before downloading, so the download has nothing to copy but must
        // still report 1/1.
        new File(account, "a.jpg").delete();
        box.findViewById(R.id.tv_right).performClick();
        AliyunTest.clickRow(box, 0);
        box.findViewById(R.id.ll_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        await(() -> finished(box, 1));
    }

    @Test
    public void leavingDuringADeleteAndADownloadIsSafe() throws Exception {
        // The same scenario runs once for delete and once for download.
        for (int id : new int[]{R.id.ll_delete, R.id.ll_download}) {
            // Rewritten in every round because the delete round removes it.
            write(new File(account, "a.jpg"), "A");
            album.mkdirs();
            ActivityController<BoxMainActivity> screen = Robolectric.buildActivity(BoxMainActivity.class).setup();
            BoxMainActivity box = screen.get();
            await(() -> rows(box) == 1);
            box.findViewById(R.id.tv_right).performClick();
            AliyunTest.clickRow(box, 0);
            box.findViewById(id).performClick();
            if (id == R.id.ll_download) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            }
            screen.destroy(); // the user leaves at once
            // Real time for the background work to post its progress.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(); // the batch's progress arrives after the screen is gone
        }
    }

    /**
     * The account screen starts with the local user's name. Signing out clears the name and hides
     * the login-state line, but the screen stays open.
     */
    @Test
    public void accountScreenShowsTheUserAndSignsOut() {
        CloudHomeActivity home = Robolectric.buildActivity(CloudHomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.tvAccountName);
        assertEquals("本机用户", name.getText().toString());
        home.findViewById(R.id.btnSignOut).performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tv_login_state).getVisibility());
        assertFalse(home.isFinishing());
    }
}
