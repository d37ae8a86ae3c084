/*
 * Provides the file operations of the preview screen. remove copies a photo into another directory
 * and deletes the original, and deletePhoto and deletePhotos delete files.
 * leadingOutPhotoToSystemAlbum adds one image to the system gallery and then shows the view's
 * delete dialog. start reloads an album's photos, finding the directory from the album name
 * through path services, and passes them to showAdapter. Unlike in PhotoPresenter, deletePhotos
 * here does not refresh the view.
 */
package cn.torvivan.album.function.album.presenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.album.ui.MyPreviewActivity;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.FileUtil;
import cn.torvivan.xdroidmvp.mvp.XPresent;

import java.io.File;
import java.util.List;

public class PreviewPresenter extends XPresent<MyPreviewActivity> {
    private AlbumBean albumBean;

    public void init(AlbumBean albumBean) {
        this.albumBean = albumBean;
    }

    /**
     * Copies the file into pathHistory under the same name and then deletes the original. Returns
     * true even if the file was already missing, and false when the copy fails (the original then
     * stays) or an exception is thrown.
     */
    public boolean remove(PhotoBean photoBean, String pathHistory) {
        try {
            File file = new File(photoBean.getPath());
            Log.e("Tag", "file----" + file);
            Log.e("Tag", "file.exists()----" + file.exists());
            if (file.exists()) {
                String path = photoBean.getPath();
                String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                String newPath = pathHistory + File.separator + fileName;
                if (!FileUtil.copyFile(photoBean.getPath(), newPath)) {
                    return false;
                }
            }
            // Reached when the copy succeeded or the source was already gone; in the second case
            // deletePhoto finds no file and does nothing.
            deletePhoto(photoBean);
            return true;
        } catch (Exception e) {
            Log.e("Tag", "移除失败");
            return false;
        }
    }

    public void deletePhoto(PhotoBean photoBean) {
        File file = new File(photoBean.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    public void deletePhotos(List<PhotoBean> deleteList) {
        if (CommonUtil.nonEmptyList(deleteList)) {
            for (PhotoBean photoBean : deleteList) {
                File file = new File(photoBean.getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    public void leadingOutPhotoToSystemAlbum(PhotoBean photoBean) {
        File file = new File(photoBean.getPath());
        // The image is decoded into a bitmap and inserted into MediaStore with its file name as
        // title. The broadcast then has the media scanner index the original file, which is not
        // removed.
        MediaStore.Images.Media.insertImage(getV().getContentResolver(), BitmapFactory.decodeFile(photoBean.getPath()), file.getName(), null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getV().sendBroadcast(intent);
        getV().showDeleteDialog(true);
    }

    public void start(AlbumBean albumBean) {
        if (albumBean != null) {
            // The directory comes from the album name, not from the bean's dirPath, and a null
            // bean leaves the view unchanged.
            List<PhotoBean> list = new AlbumModel().loadPhotoList(CoreZygote.getPathServices().getAlbumPath(albumBean.getName()));
            getV().showAdapter(list);
        }
    }


}
