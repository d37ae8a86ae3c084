/*
 * Drives the album edit screen under Robolectric with the TestServer rule. Each test creates photo
 * files with file(), opens the album detail screen and taps its edit row to reach
 * AlbumEditActivity. It then checks the file system, the saved album data and the detail screen,
 * which stays open underneath. Renames and covers are checked only after tv_finish is tapped. The
 * password test needs membership, which is granted through the server between its two halves.
 */
package cn.torvivan.album.function.album.ui;

import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.confirm;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.open;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.count;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.start;
import static cn.torvivan.album.ui.RecycleBinActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.ui.event.PhotoEditEvent;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.VipMemberActivity;
import cn.torvivan.album.ui.home.HomeAlbumFragmentTest;
import cn.torvivan.album.utils.FileUtil;

/** Editing an album from its detail screen: rename, cover, password, delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditActivityTest {
    /**
     * Gives each test its own server, which the password test uses to grant membership.
     */
    @Rule public TestServer server = new TestServer();

    /**
     * Clicks the edit row on the detail screen and returns the activity that click started, cast
     * to the edit screen; the cast fails if any other screen was started.
     */
    private static AlbumEditActivity edit(AlbumDetailActivity detail) {
        detail.findViewById(R.id.rl_album_edit).performClick();
        return (AlbumEditActivity) start(detail);
    }

    /**
     * Reads the album's password file, resolved inside the album folder, as plain text so tests
     * can search it for the quoted password field.
     */
    private static String stored(String album) {
        return FileUtil.readFromFile(CoreZygote.getPathServices().getAlbumPath(album + "/album_password.txt"));
    }

    @Test
    public void renameMovesTheFolderAndTheOpenAlbumFollows() throws Exception {
        file("旅行/a.jpg");
        AlbumDetailActivity detail = open("旅行");
        AlbumEditActivity edit = edit(detail);
        edit.findViewById(R.id.rl_album_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        // An empty name is refused with a toast, and the same dialog is then reused for the valid
        // attempt.
        assertEquals(edit.getString(R.string.error_input_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_album_name)).setText("远行");
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        // A valid name closes the dialog; the folder and the title are checked only after
        // tv_finish.
        assertFalse(dialog.isShowing());
        edit.findViewById(R.id.tv_finish).performClick();
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("远行/a.jpg")).exists());
        // The detail screen still open underneath must show the new name in its toolbar.
        assertEquals("远行", ((TextView) detail.findViewById(R.id.tv_toolbar_title)).getText());
        // After a PhotoEditEvent the detail screen must read from the renamed folder and still
        // find its single photo, a.jpg.
        EventBus.getDefault().post(new PhotoEditEvent());
        assertEquals(1, count(detail));
    }

    @Test
    public void renameOntoAnExistingAlbumKeepsTheOldName() throws Exception {
        file("旅行/a.jpg");
        file("远行/b.jpg");
        AlbumDetailActivity detail = open("旅行");
        AlbumEditActivity edit = edit(detail);
        edit.findViewById(R.id.rl_album_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_album_name)).setText("远行");
        dialog.findViewById(R.id.tv_create_confirm).performClick();
        edit.findViewById(R.id.tv_finish).performClick();
        // Renaming onto 远行, which already holds b.jpg, must leave a.jpg in 旅行 and keep the old
        // toolbar title, so the two albums are not merged.
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("旅行/a.jpg")).exists());
        assertEquals("旅行", ((TextView) detail.findViewById(R.id.tv_toolbar_title)).getText());
    }

    @Test
    public void coverIsSavedOnFinish() throws Exception {
        file("旅行/a.jpg");
        File b = file("旅行/b.jpg");
        AlbumEditActivity edit = edit(open("旅行"));
        edit.findViewById(R.id.rl_album_cover).performClick();
        // Lets the cover dialog load its photo list on the main looper before its RecyclerView is
        // read.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_photos);
        // The test does not fix the order of the two photos, so the position of b.jpg is taken
        // from AlbumModel's list order: 0 if b comes first, otherwise 1.
        int index = new AlbumModel().loadPhotoList(b.getParent()).get(0).getPath().equals(b.getPath()) ? 0 : 1;
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        edit.findViewById(R.id.tv_finish).performClick();
        // Entry 1 of the album list is expected to be 旅行, and a fresh AlbumModel is used, so the
        // check reads the saved cover rather than screen state.
        assertEquals(b.getPath(), new AlbumModel().loadAlbumlist().get(1).getCoverImagePath());
    }

    @Test
    public void passwordIsForMembers() throws Exception {
        file("旅行/a.jpg");
        SwitchButton lock = edit(open("旅行")).findViewById(R.id.sb_check_password);
        lock.setChecked(true);
        // A non-member cannot turn the lock on: the switch falls back to off.
        assertFalse(lock.isChecked());
        // Accepting the dialog that appears must start the membership screen.
        confirm();
        assertTrue(start((android.app.Activity) lock.getContext()) instanceof VipMemberActivity);

        // Once the server has made this user a member, a newly opened edit screen keeps the switch
        // on after a password is typed into its dialog.
        HomeAlbumFragmentTest.becomeMember(server);
        lock = edit(open("旅行")).findViewById(R.id.sb_check_password);
        lock.setChecked(true);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("1234");
        assertTrue(lock.isChecked());
        // The stored text doubles as the failure message, so a mismatch shows what was written.
        assertTrue(stored("旅行"), stored("旅行").contains("\"password\":\"1234\""));
        lock.setChecked(false);
        // Turning the lock off writes an empty password rather than dropping the field.
        assertTrue(stored("旅行").contains("\"password\":\"\""));
    }

    @Test
    public void deleteRemovesTheAlbumAndClosesIt() throws Exception {
        file("旅行/a.jpg");
        AlbumDetailActivity detail = open("旅行");
        AlbumEditActivity edit = edit(detail);
        // The toolbar's right button deletes the album. After the confirm, the folder must be
        // gone, and both the edit screen and the detail screen under it must be finishing.
        edit.findViewById(R.id.tv_toolbar_right).performClick();
        confirm();
        assertFalse(new File(CoreZygote.getPathServices().getAlbumPath("旅行")).exists());
        assertTrue(edit.isFinishing());
        assertTrue(detail.isFinishing());
    }
}
