/*
 * Lets the edit screen pick a new album cover. changeAlbumCover reloads the album's photos from
 * its directory through AlbumModel and shows them in an AlbumDetailPopup through XPopup. When the
 * listener reports a choice, the first chosen photo's path goes to the view's updateCover and the
 * popup closes. An empty choice shows an error toast and leaves the popup open. An album with no
 * photos, or one whose directory cannot be listed, opens nothing.
 */
package cn.torvivan.album.function.album.presenter;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.album.ui.AlbumDetailPopup;
import cn.torvivan.album.function.album.ui.AlbumEditActivity;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.xdroidmvp.mvp.XPresent;

import com.lxj.xpopup.XPopup;

import es.dmoral.toasty.MyToast;

import java.util.List;

public class AlbumEditPresenter extends XPresent<AlbumEditActivity> {

    public void changeAlbumCover(AlbumBean albumBean) {

        AlbumModel albumModel = new AlbumModel();
        List<PhotoBean> dataList = albumModel.loadPhotoList(albumBean.getDirPath());
        if (CommonUtil.nonEmptyList(dataList)) {
            AlbumDetailPopup albumListPopup = new AlbumDetailPopup(getV(), getV().getString(R.string.album_edit_cover_edit), dataList, true);
            albumListPopup.setListener(chosenPhotos -> {
                if (CommonUtil.nonEmptyList(chosenPhotos)) {
                    String coverImagePath = chosenPhotos.get(0).getPath();
                    getV().updateCover(coverImagePath);
                    albumListPopup.dismiss();
                } else {
                    MyToast.error(R.string.album_edit_select_empty);
                }
            });
            new XPopup.Builder(getV())
                    .hasStatusBarShadow(true)
                    .autoOpenSoftInput(true)
                    .asCustom(albumListPopup)
                    .show();
        }

    }

}
