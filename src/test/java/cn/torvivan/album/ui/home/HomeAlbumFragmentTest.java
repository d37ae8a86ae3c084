/*
 * Shows the home fragment as MainActivity hosts it and drives it from outside. Folders are laid
 * out on disk with RecycleBinActivityTest.file(), then the grid, the "+" popup menu, its dialogs
 * and the camera and import results are exercised. Assertions read toasts, the adapter count,
 * started intents and the files created. The grid's first position is a header, so albums start at
 * position 1. becomeMember() is shared with LockSettingsTest and needs the TestServer rule.
 */
package cn.torvivan.album.ui.home;

import static cn.torvivan.album.ui.RecycleBinActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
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
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.flyrise.feep.media.record.CameraActivity;
import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.album.ui.AlbumDetailActivity;
import cn.torvivan.album.function.album.ui.event.PaymentSuccessfulBean;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.AliyunListActivity;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.utils.DevicesUtil;
import cn.torvivan.album.utils.SpUtil;

/** The home grid of albums: counts, opening (with a password), the "+" menu, the intrusion prompt, membership. */
@RunWith(RobolectricTestRunner.class)
public class HomeAlbumFragmentTest {
    @Rule public TestServer server = new TestServer();

    /** The home tab of the main screen, as the app shows it after unlocking. */
    public static HomeAlbumFragment home() {
        // Idling after setup runs posted work before the fragment is read.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        // The home tab is taken to be the first fragment the manager holds.
        return (HomeAlbumFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** Becomes a member the way the app learns it: the server says so after a payment. */
    public static void becomeMember(TestServer server) throws Exception {
        // Registers this device's id as a member on the test server; the app has not learned it
        // yet.
        server.server.makeMember(DevicesUtil.getDeviceUniqueId(), 3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Posting the payment event on the default EventBus makes the live screen ask the server
        // again; the wait ends once userVip is stored as true.
        EventBus.getDefault().post(new PaymentSuccessfulBean());
        TestServer.await(() -> SpUtil.get("userVip", false));
        main.destroy(); // off the static EventBus: its member fragment would answer later tests' payments
    }

    private static RecyclerView grid(HomeAlbumFragment home) {
        return home.getView().findViewById(R.id.recyclerView);
    }

    /** Opens the "+" menu and taps one of its entries. */
    private static void menu(HomeAlbumFragment home, int id) {
        // The "+" button opens a popup window, and the entry is looked up in the latest popup the
        // application shadow saw.
        home.getView().findViewById(R.id.btn_add_empty).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static Intent next(HomeAlbumFragment home) {
        return shadowOf(home.getActivity()).getNextStartedActivity();
    }

    @Test
    public void listsAlbumsWithCountsAndTheBinLast() throws Exception {
        // Three folders: the bin with one file, 旅行 with two, and an empty one.
        file("删除图片/x.jpg");
        file("旅行/a.jpg");
        file("旅行/b.jpg");
        new File(CoreZygote.getPathServices().getAlbumPath("空")).mkdirs();
        HomeAlbumFragment home = home();
        assertEquals(4, grid(home).getAdapter().getItemCount()); // header + 3
        // The summary counts two albums and two photos, so the bin folder and its file are left
        // out of it.
        assertEquals("2相册  2张照片", ((TextView) home.getView().findViewById(R.id.tv_num)).getText().toString());
        // The bin sorts to the last position.
        assertEquals("删除图片", ((TextView) grid(home).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_album_name)).getText());
    }

    @Test
    public void createsAnAlbumOnlyWithANewName() throws Exception {
        file("旅行/a.jpg");
        HomeAlbumFragment home = home();
        menu(home, R.id.iv_album);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_album_name);
        // An empty name is refused with a toast.
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        assertEquals("相册名字不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("旅行");
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        assertEquals("相册已存在", ShadowToast.getTextOfLatestToast());
        // An existing name is refused too, and the dialog stays open.
        assertTrue(dialog.isShowing());
        name.setText("家人");
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        assertEquals("相册创建成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("家人")).isDirectory());
        // The header plus the two albums.
        assertEquals(3, grid(home).getAdapter().getItemCount());
    }

    @Test
    public void createFailsWhereNoFolderCanBeMade() throws Exception {
        // getAlbumDirPath() is the album root; its parent is made so that the root itself can be
        // written as a file.
        File root = new File(CoreZygote.getPathServices().getAlbumDirPath());
        root.getParentFile().mkdirs();
        Files.write(root.toPath(), new byte[0]); // the album root is a file: no album folder can be made
        HomeAlbumFragment home = home();
        menu(home, R.id.iv_album);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_album_name)).setText("家人");
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        assertEquals("相册创建失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLockedAlbumOpensOnlyWithItsPassword() throws Exception {
        // A password file inside an album folder locks that album; this one holds 1234.
        Files.write(file("私密/album_password.txt").toPath(), "{\"password\":\"1234\"}".getBytes());
        HomeAlbumFragment home = home();
        // Position 1 is the only album, right after the header.
        grid(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_password);
        // Setting the text is enough to check it, with no confirm button: a wrong code gives a
        // toast, clears the field and opens nothing.
        input.setText("0000");
        assertEquals(home.getString(R.string.album_lock_password_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertEquals(null, next(home));
        // The right code opens AlbumDetailActivity and closes the dialog.
        input.setText("1234");
        Intent open = next(home);
        assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraAndImportFillTheDefaultAlbum() throws Exception {
        HomeAlbumFragment home = home();
        menu(home, R.id.iv_camera);
        Intent camera = next(home);
        // The camera screen is built from the fragment's intent, and its result is fed back as
        // RESULT_OK.
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        shadowOf(home.getActivity()).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        // One second of main-looper time lets the saved shot reach the grid.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The header plus the 默认相册 album the shot went into.
        assertEquals(2, grid(home).getAdapter().getItemCount());

        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "p.jpg");
        Files.write(picked.toPath(), "x".getBytes());
        menu(home, R.id.iv_leading_in);
        assertEquals(EasyPhotosActivity.class.getName(), next(home).getComponent().getClassName());
        // The picker's static callback is called directly with one Photo for the file, as if the
        // user had picked it.
        EasyPhotosActivity.callback.onResult(new ArrayList<>(Collections.singletonList(new Photo(Uri.fromFile(picked), picked.getPath()))), false);
        // 默认相册 now holds the shot and the import, and the picked file stays where it was, so
        // import copies.
        assertEquals(2, new File(CoreZygote.getPathServices().getAlbumPath("默认相册")).list().length);
        assertTrue(picked.exists());
    }

    @Test
    public void menuAndVipOpenTheirScreens() {
        HomeAlbumFragment home = home();
        menu(home, R.id.iv_cloud);
        assertEquals(AliyunListActivity.class.getName(), next(home).getComponent().getClassName());
        home.getView().findViewById(R.id.iv_vip).performClick();
        assertEquals(VipMemberActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void intrusionPromptShowsUntilIgnored() {
        // With the alert flag set, the home screen opens the intrusion dialog, and cancelling that
        // dialog clears the flag.
        SpUtil.put("albumAlert", true);
        home();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(SpUtil.get("albumAlert", true));
    }
}
