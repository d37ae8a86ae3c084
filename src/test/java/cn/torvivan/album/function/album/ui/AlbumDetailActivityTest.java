/*
 * Tests AlbumDetailActivity, opened as a user would: by tapping its album on the home grid and
 * starting whatever the tap asked for. Photos come from files created under the album root. Most
 * checks first run the main looper so that posted list updates have landed. Popups and dialogs are
 * reached through Robolectric's record of the latest one shown. The bin is the "删除图片" folder under
 * the album root, and deleting and exporting both move photos there. The TestServer rule supplies
 * the server that the membership checks in the upload test depend on.
 */
package cn.torvivan.album.function.album.ui;

import static cn.torvivan.album.ui.RecycleBinActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.flyrise.feep.media.record.CameraActivity;
import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.ui.adapter.AlbumHomeAdapter;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.AliyunListActivity;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.ui.home.HomeAlbumFragment;
import cn.torvivan.album.ui.home.HomeAlbumFragmentTest;
import cn.torvivan.album.utils.SharedPrefUtil;
import cn.torvivan.album.utils.SpUtil;

/** An album's photo grid: add, select, delete into the bin, move, export, upload; its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    /**
     * Also gives HomeAlbumFragmentTest.becomeMember a server on which to mark the user.
     */
    @Rule public TestServer server = new TestServer();

    /** Taps the album on the home grid and starts the screen that tap asks for. */
    public static AlbumDetailActivity open(String name) {
        HomeAlbumFragment home = HomeAlbumFragmentTest.home();
        RecyclerView grid = home.getView().findViewById(R.id.recyclerView);
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            if (name.equals(((AlbumHomeAdapter) grid.getAdapter()).getItem(i).getName())) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        return (AlbumDetailActivity) start(home.getActivity());
    }

    /** Starts the activity that `from` asked for last. */
    public static Activity start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idling first lets posted adapter updates apply before the grid is read.
     */
    static RecyclerView photos(Activity a) {
        ShadowLooper.idleMainLooper();
        return a.findViewById(R.id.rv_photos);
    }

    static int count(Activity a) {
        return ((MyPhotosAdapter) photos(a).getAdapter()).getData().size();
    }

    /** Long-presses into edit mode and selects the first photo; returns its file. */
    static File selectFirst(AlbumDetailActivity a) {
        // The long press enters edit mode, and only in that mode does the following tap select the
        // photo.
        photos(a).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        photos(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        return new File(((MyPhotosAdapter) photos(a).getAdapter()).getData().get(0).getPath());
    }

    /**
     * Idling lets the popup be shown before its content view is searched.
     */
    static View popup(int id) {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // One second of looper time lets delayed work after the confirm finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static File bin(File photo) {
        return new File(CoreZygote.getPathServices().getAlbumPath("删除图片/" + photo.getName()));
    }

    @Test
    public void showsPhotosAndBannerAndDeletesTheSelectionIntoTheBin() throws Exception {
        file("旅行/a.jpg");
        file("旅行/b.jpg");
        // A non-member with this flag set gets one banner in the container. The upload test sets
        // the same flag for a member and expects none.
        SpUtil.put("show_ads_banner", 1);
        AlbumDetailActivity a = open("旅行");
        assertEquals(2, count(a));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_view_container)).getChildCount());
        a.findViewById(R.id.rl_preview_delete).performClick();
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
        File photo = selectFirst(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_bar_edit).getVisibility());
        a.findViewById(R.id.rl_preview_delete).performClick();
        confirm();
        assertFalse(photo.exists());
        assertTrue(bin(photo).exists());
        assertEquals(1, count(a));
        // The deleted photo's entry records the album it came from, in JSON under "albumPath".
        String list = new SharedPrefUtil(a, "PhotoInfor").getString("photo_path_list", "");
        assertTrue(list, list.contains("\"albumPath\":\"" + photo.getParent() + "\""));
    }

    @Test
    public void aPhotoThatCannotGoIntoTheBinStaysInTheAlbum() throws Exception {
        file("旅行/a.jpg");
        file("删除图片"); // a plain file where the bin folder should be
        AlbumDetailActivity a = open("旅行");
        File photo = selectFirst(a);
        a.findViewById(R.id.rl_preview_delete).performClick();
        confirm();
        // The photo cannot be moved into the bin, so it stays where it was.
        assertTrue(photo.exists());
    }

    @Test
    public void addsByCameraAndImport() throws Exception {
        new File(CoreZygote.getPathServices().getAlbumPath("旅行")).mkdirs();
        // The camera permission is granted before the camera option is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AlbumDetailActivity a = open("旅行");
        a.findViewById(R.id.iv_toolbar_right).performClick();
        popup(R.id.tv_camera).performClick();
        // peek leaves the intent in the queue for start(a). The same intent is then passed to
        // receiveResult so that the result goes to that request.
        Intent camera = shadowOf(a).peekNextStartedActivity();
        Activity shot = start(a);
        assertTrue(shot instanceof CameraActivity);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, count(a));

        // The path is relative to the album root, so the picked file lies outside every album.
        File picked = file("../DCIM/p.jpg");
        a.findViewById(R.id.iv_toolbar_right).performClick();
        popup(R.id.tv_album).performClick();
        assertTrue(start(a) instanceof EasyPhotosActivity);
        // Calls the picker's callback directly, as the picker would when the user finishes.
        EasyPhotosActivity.callback.onResult(new ArrayList<>(Collections.singletonList(new Photo(null, picked.getPath()))), false);
        assertEquals(2, count(a));
        // Importing leaves the picked file in place.
        assertTrue(picked.exists());
    }

    @Test
    public void movesTheSelectionToAnotherAlbum() throws Exception {
        file("旅行/a.jpg");
        new File(CoreZygote.getPathServices().getAlbumPath("家人")).mkdirs();
        AlbumDetailActivity a = open("旅行");
        File photo = selectFirst(a);
        a.findViewById(R.id.rl_preview_move).performClick();
        RecyclerView albums = (RecyclerView) popup(R.id.rv_pop_album);
        // Row 0 is "家人", the only other album.
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("家人/a.jpg")).exists());
    }

    @Test
    public void exportOffersToRemoveFromTheAlbum() throws Exception {
        file("旅行/a.jpg");
        AlbumDetailActivity a = open("旅行");
        File photo = selectFirst(a);
        a.findViewById(R.id.rl_preview_leading_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("导出完成", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText());
        // Confirming the export dialog also moves the photo into the bin.
        confirm();
        assertTrue(bin(photo).exists());
    }

    @Test
    public void uploadIsForMembers() throws Exception {
        file("旅行/a.jpg");
        AlbumDetailActivity a = open("旅行");
        selectFirst(a);
        // For a non-member, the confirm on upload leads to the membership screen.
        a.findViewById(R.id.rl_preview_upload).performClick();
        confirm();
        assertTrue(start(a) instanceof VipMemberActivity);

        HomeAlbumFragmentTest.becomeMember(server);
        SpUtil.put("show_ads_banner", 1);
        // The album is opened again so the screen reads the new membership.
        a = open("旅行");
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ad_view_container)).getChildCount()); // no banner for members
        a.findViewById(R.id.rl_preview_upload).performClick();
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
        selectFirst(a);
        a.findViewById(R.id.rl_preview_upload).performClick();
        assertTrue(start(a) instanceof AliyunListActivity);
    }

    @Test
    public void selectOnlyLaunchStaysSelectableAfterARefresh() throws Exception {
        file("旅行/a.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class)
                .putExtra("extra_album", new AlbumModel().loadAlbumlist().get(1)).putExtra("onlySelect", true);
        AlbumDetailActivity a = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        // The refresh reloads the list, and the tap afterwards must still select a photo.
        a.onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        photos(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, new AlbumModel().getSelectPhotos(((MyPhotosAdapter) photos(a).getAdapter()).getData()).size());
    }
}
