/*
 * Opens the full-screen preview by tapping a photo in the detail list of the 旅行 album. It checks
 * that tapping a page hides and then shows the bottom bar, and that delete, move and export act on
 * the photo on screen. preview records which file sits at the tapped position before the click,
 * because the tests know only the file names and not their order. Deletes are checked through
 * bin(), which gives the file's place in the recycle bin. Exports and moves are checked by where
 * the file ends up.
 */
package cn.torvivan.album.function.album.ui;

import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.bin;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.confirm;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.open;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.photos;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.popup;
import static cn.torvivan.album.function.album.ui.AlbumDetailActivityTest.start;
import static cn.torvivan.album.ui.RecycleBinActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.torvivan.album.R;
import cn.torvivan.album.TestServer;
import cn.torvivan.album.kit.CoreZygote;

/** The full-screen preview opened from an album: bars toggle on a tap; delete, move, export act on the page shown. */
@RunWith(RobolectricTestRunner.class)
public class MyPreviewActivityTest {
    @Rule public TestServer server = new TestServer();

    /** Opens the album and taps its photo at `position`; returns the preview and that photo's file. */
    private static MyPreviewActivity preview(int position, File[] shown) {
        AlbumDetailActivity detail = open("旅行");
        // The path is read from the adapter data before the click, so the caller learns which file
        // the preview starts on; shown is a one-element array used as an out parameter.
        shown[0] = new File(((MyPhotosAdapter) photos(detail).getAdapter()).getData().get(position).getPath());
        photos(detail).findViewHolderForAdapterPosition(position).itemView.performClick();
        return (MyPreviewActivity) start(detail);
    }

    @Test
    public void tapTogglesBarsAndDeleteMovesThePageIntoTheBin() throws Exception {
        file("旅行/a.jpg");
        file("旅行/b.jpg");
        File[] shown = new File[1];
        MyPreviewActivity p = preview(1, shown);
        RecyclerView pages = photos(p);
        // Tapping the second photo still gives a pager that holds both photos, one page each.
        assertEquals(2, pages.getAdapter().getItemCount());
        pages.getLayoutManager().findViewByPosition(1).performClick();
        // The main looper is run a second ahead, so delayed work posted by the tap can finish
        // before the bar is checked as gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, p.findViewById(R.id.ll_bottom_bar).getVisibility());
        pages.getLayoutManager().findViewByPosition(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_bottom_bar).getVisibility());

        // A confirmed delete closes the preview and moves the shown file into the recycle bin
        // instead of erasing it.
        p.findViewById(R.id.rl_preview_delete).performClick();
        confirm();
        assertTrue(p.isFinishing());
        assertFalse(shown[0].exists());
        assertTrue(bin(shown[0]).exists());
    }

    @Test
    public void moveAndExportActOnTheShownPhoto() throws Exception {
        file("旅行/a.jpg");
        file("旅行/b.jpg");
        // An empty 家人 album gives the move popup a target, and the test expects it in the popup's
        // first row.
        new File(CoreZygote.getPathServices().getAlbumPath("家人")).mkdirs();
        File[] shown = new File[1];
        MyPreviewActivity p = preview(0, shown);
        p.findViewById(R.id.rl_preview_move).performClick();
        ((RecyclerView) popup(R.id.rv_pop_album)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(new File(CoreZygote.getPathServices().getAlbumPath("家人/" + shown[0].getName())).exists());

        // After the move only one photo is left, so position 0 shows it; exporting it removes the
        // file from the album and leaves the pager with no pages.
        p = preview(0, shown);
        p.findViewById(R.id.rl_preview_leading_out).performClick();
        confirm();
        assertFalse(shown[0].exists());
        assertEquals(0, photos(p).getAdapter().getItemCount());
    }

    @Test
    public void exportingTheLastPageThenDeletingActsOnThePageNowShown() throws Exception {
        file("旅行/a.jpg");
        file("旅行/b.jpg");
        File[] shown = new File[1];
        MyPreviewActivity p = preview(1, shown);
        // left is the other of the two photos, the one still in the album after the shown photo is
        // exported.
        File left = new File(CoreZygote.getPathServices().getAlbumPath("旅行/" + ("a.jpg".equals(shown[0].getName()) ? "b.jpg" : "a.jpg")));
        p.findViewById(R.id.rl_preview_leading_out).performClick();
        confirm();
        // Exporting the last page brings the remaining photo on screen, so this delete must send
        // that photo, not the exported one, to the bin.
        p.findViewById(R.id.rl_preview_delete).performClick();
        confirm();
        assertTrue(bin(left).exists());
    }
}
