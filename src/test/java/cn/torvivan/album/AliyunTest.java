/*
 * Drives the cloud backup screens in Robolectric against the TestServer rule, seeding and checking
 * bucket objects through oss, the test's own HTTP requests. open reaches AliyunActivity the way a
 * user does, through the row on AliyunListActivity. Listing and downloads finish off the main
 * thread, so each test first waits until the private down_list has as many entries as objects were
 * seeded, then idles the main looper past the screen's 2 s wait. Restores are checked as files
 * under youAlbums, deletions as a 404 from the bucket.
 */
package cn.torvivan.album;

import static cn.torvivan.album.TestServer.await;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.torvivan.album.function.album.ui.YunAlbumDetailActivity;
import cn.torvivan.album.ui.AliyunActivity;
import cn.torvivan.album.ui.AliyunListActivity;
import cn.torvivan.album.ui.YunAlbumActivity;
import cn.torvivan.album.utils.BasicConstant;
import cn.torvivan.album.utils.SpUtil;

/** Cloud backup on Aliyun OSS (the server stand-in's bucket): list and restore, delete, upload from an album. */
@RunWith(RobolectricTestRunner.class)
public class AliyunTest {
    @Rule public TestServer server = new TestServer();
    /**
     * External storage root; restored albums, downloaded copies and upload sources all sit beneath
     * it.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    /** A request of the test's own to the bucket; gives the HTTP status. */
    static int oss(String method, String key, String body) {
        try {
            // Going through URI percent-encodes the non-ASCII characters in keys.
            HttpURLConnection c = (HttpURLConnection) new URL(new URI("http", "hxphoto.oss-cn-beijing.aliyuncs.com", "/" + key, null).toASCIIString()).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes());
            }
            // Sending happens here; tests read 200 while an object exists and 404 once it is
            // deleted.
            return c.getResponseCode();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void idle(int seconds) {
        // Robolectric's main looper is paused; advancing its clock runs tasks posted with delays
        // up to that many seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void clickRow(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView has no bound holders and
        // findViewHolderForAdapterPosition returns null; 1000 by 2000 pixels fits the few rows
        // used here.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private ActivityController<AliyunActivity> open() {
        AliyunListActivity list = Robolectric.buildActivity(AliyunListActivity.class).setup().get();
        list.findViewById(R.id.rl_aliyun).performClick();
        // Building from the recorded next started intent keeps the extras the list screen put on
        // it.
        return Robolectric.buildActivity(AliyunActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    private static int downloaded(AliyunActivity a) {
        try {
            // Reads the screen's private down_list by reflection; its size is what the tests wait
            // on.
            Field f = AliyunActivity.class.getDeclaredField("down_list");
            f.setAccessible(true);
            return ((List<?>) f.get(a)).size();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(ext, path).toPath());
    }

    @Test
    public void listsTheUsersBackupsAndRestoresThemIntoTheAlbums() throws Exception {
        SpUtil.put("userId", 7);
        // A neighbouring user's folder whose name starts with the same characters; its object must
        // not be listed or restored.
        oss("PUT", "用户_7/旅行/a.jpg", "A");
        oss("PUT", "用户_7/旅行/b.jpg", "B");
        oss("PUT", "用户_70/旅行/c.jpg", "C");
        AliyunActivity a = open().get();
        await(() -> downloaded(a) == 2);
        idle(2);
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.iv_empty).getVisibility());

        // Select all, then restore into youAlbums.
        a.findViewById(R.id.tv_right).performClick();
        a.findViewById(R.id.ll_upload).performClick();
        idle(1);
        assertArrayEquals("A".getBytes(), read("youAlbums/旅行/a.jpg"));
        assertArrayEquals("B".getBytes(), read("youAlbums/旅行/b.jpg"));
        assertFalse(new File(ext, "youAlbums/旅行/c.jpg").exists());
        assertEquals(a.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // A fully successful restore toasts success and closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletesTheSelectedBackupsFromTheCloud() throws Exception {
        // No userId is stored here, and the screen lists user 0's folder, where these keys sit.
        oss("PUT", "用户_0/旅行/a.jpg", "A");
        oss("PUT", "用户_0/旅行/b.jpg", "B");
        AliyunActivity a = open().get();
        await(() -> downloaded(a) == 2);
        idle(2);
        ListView list = a.findViewById(R.id.listView);
        // The name is read before deletion so that exact object and its local copy can be checked
        // afterwards.
        String first = ((cn.torvivan.album.function.album.ui.event.AliyunDownEntity) list.getAdapter().getItem(0)).file_name;
        // Selects the row at position 0 for the delete below.
        list.performItemClick(null, 0, 0);
        a.findViewById(R.id.ll_delete).performClick();
        // The row leaves the list at once while the cloud delete completes later, hence the await.
        assertEquals(1, list.getAdapter().getCount());
        await(() -> oss("GET", "用户_0/旅行/" + first, null) == 404);
        // The downloaded copy under AliyunDown is removed as well.
        assertFalse(new File(ext, "AliyunDown/旅行/" + first).exists());

        // Select-all marks the rest for deletion too; afterwards nothing is left selected to restore.
        a.findViewById(R.id.tv_right).performClick();
        a.findViewById(R.id.ll_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        await(() -> oss("GET", "用户_0/旅行/a.jpg", null) == 404 && oss("GET", "用户_0/旅行/b.jpg", null) == 404);
        // With nothing left selected, restore shows the empty-selection toast and writes no album
        // folder.
        a.findViewById(R.id.ll_upload).performClick();
        assertEquals(a.getString(R.string.album_edit_select_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ext, "youAlbums").exists());
    }

    @Test
    public void backupsListedAfterTheWaitCanStillBeSelectedAndRestored() throws Exception {
        oss("PUT", "用户_0/旅行/a.jpg", "A");
        ActivityController<AliyunActivity> c;
        synchronized (server.server) { // the cloud answers only after the screen's 2 s wait
            c = open();
            // Idling 2 s inside the lock lets the screen's wait run out before any listing can
            // arrive.
            idle(2);
        }
        AliyunActivity a = c.get();
        // The entry arrives after the wait, and select-all must still include it.
        await(() -> downloaded(a) == 1);
        a.findViewById(R.id.tv_right).performClick();
        a.findViewById(R.id.ll_upload).performClick();
        idle(1);
        assertArrayEquals("A".getBytes(), read("youAlbums/旅行/a.jpg"));
    }

    @Test
    public void aRestoreWhoseCopyFailsSaysSoAndLeavesNoEmptyPhoto() throws Exception {
        oss("PUT", "用户_0/旅行/a.jpg", "A");
        oss("PUT", "用户_0/旅行/b.jpg", "B");
        AliyunActivity a = open().get();
        await(() -> downloaded(a) == 2);
        idle(2);
        assertTrue(new File(ext, "AliyunDown/旅行/a.jpg").delete()); // the downloaded copy went missing
        a.findViewById(R.id.tv_right).performClick();
        a.findViewById(R.id.ll_upload).performClick();
        // a.jpg's source is gone, so only b.jpg is restored; the failure toast is shown and the
        // screen stays open.
        idle(1);
        assertFalse(new File(ext, "youAlbums/旅行/a.jpg").exists());
        assertArrayEquals("B".getBytes(), read("youAlbums/旅行/b.jpg"));
        assertEquals(a.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyBackupShowsTheEmptyView() {
        AliyunActivity a = open().get();
        // With no objects the empty view shows, and delete reports that nothing is selected.
        idle(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
        a.findViewById(R.id.ll_delete).performClick();
        assertEquals(a.getString(R.string.album_edit_select_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsPhotosPickedFromAnAlbumAndTheListFetchesThemAgain() throws Exception {
        SpUtil.put("userId", 7);
        File album = new File(ext, "youAlbums/旅行");
        album.mkdirs();
        Files.write(new File(album, "a.jpg").toPath(), "A".getBytes());
        Files.write(new File(album, "b.jpg").toPath(), "B".getBytes());
        ActivityController<AliyunActivity> cloud = open();
        cloud.get().findViewById(R.id.iv_right).performClick();
        YunAlbumActivity pick = (YunAlbumActivity) start(cloud.get());
        clickRow(pick, 1); // 0 is the list's header
        YunAlbumDetailActivity detail = (YunAlbumDetailActivity) start(pick);
        detail.findViewById(R.id.ll_upload).performClick();
        // Upload with no photo selected only shows the empty-selection toast.
        assertEquals(detail.getString(R.string.album_edit_select_empty), ShadowToast.getTextOfLatestToast());

        // Selects the first two photos.
        clickRow(detail, 0);
        clickRow(detail, 1);
        // The saved port is put back below so the retry can reach the cloud.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the cloud can't be reached
        detail.findViewById(R.id.ll_upload).performClick();
        // The failure toast arrives asynchronously; the screen stays open and ALIYUN_LOAD stays 0.
        await(() -> detail.getString(R.string.cloud_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertEquals(0, BasicConstant.ALIYUN_LOAD);

        System.setProperty("http.proxyPort", port);
        detail.findViewById(R.id.ll_upload).performClick();
        // A successful upload closes the detail screen, and both objects then exist in user 7's
        // folder.
        await(detail::isFinishing);
        assertEquals(200, oss("GET", "用户_7/旅行/a.jpg", null));
        assertEquals(200, oss("GET", "用户_7/旅行/b.jpg", null));
        // Pausing and resuming the cloud screen makes it fetch the list again, now with the two
        // uploads.
        cloud.pause().resume();
        await(() -> downloaded(cloud.get()) == 2);
    }
}
