/*
 * Performs the file operations of one album's detail screen and pushes results to its view. init
 * stores the album name and path, and start and copy read that path, so init must run first. start
 * reloads the album's photos from disk through AlbumModel and hands them to showData. copy brings
 * outside photos in, movePhotos copies photos elsewhere and then deletes them here, and remove
 * does the same for one photo. Exporting adds each image to the system gallery, triggers a media
 * scan and then shows the view's delete dialog.
 */
package cn.torvivan.album.function.album.presenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.function.album.ui.AlbumDetailActivity;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.FileUtil;
import cn.torvivan.xdroidmvp.mvp.XPresent;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.List;

public class PhotoPresenter extends XPresent<AlbumDetailActivity> {
    private String albumName;
    private String albumPath;

    public void init(String albumName, String albumPath) {
        this.albumName = albumName;
        this.albumPath = albumPath;
    }

    public void start() {
        AlbumModel albumModel = new AlbumModel();
        List<PhotoBean> photoBeanList = albumModel.loadPhotoList(albumPath);
        getV().showData(photoBeanList);
    }

    public void copy(List<Photo> photoList) {
        if (photoList != null && photoList.size() > 0) {
            for (Photo photo : photoList) {
                String path = photo.path;
                // The file name is everything after the last "/", so "/x/y/a.jpg" becomes
                // albumPath + "/a.jpg". The copy result is not checked, and the view is not
                // reloaded.
                String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                String newPath = this.albumPath + File.separator + fileName;
                FileUtil.copyFile(photo.path, newPath);
            }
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
            // Reloading happens only when something was passed in, so the view then shows the
            // files left on disk.
            start();
        }
    }

    /**
     * 移动照片
     *
     * @param photosToMove 移动
     * @param dirPath              移动到目标文件夹
     */
    public boolean movePhotos(List<PhotoBean> photosToMove, String dirPath) {
        // Returns false for an empty list, a failed copy or when copying throws. Only a failed copy
        // or an exception skips the deletion below. The deletion also reloads the view through start().
        try {
            if (CommonUtil.nonEmptyList(photosToMove)) {
                for (PhotoBean photoBean : photosToMove) {
                    // A source file that no longer exists is not copied, but it still goes to
                    // deletePhotos, which skips missing files.
                    if (new File(photoBean.getPath()).exists()) {

                        String path = photoBean.getPath();
                        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                        String newPath = dirPath + File.separator + fileName;
                        // The first failed copy returns at once: photos already copied stay in the
                        // target, and no source is deleted.
                        if (!FileUtil.copyFile(photoBean.getPath(), newPath)) {
                            return false;
                        }
                    }
                }
                deletePhotos(photosToMove);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void leadingOutPhotoToSystemAlbum(List<PhotoBean> photoList) {
        if (CommonUtil.nonEmptyList(photoList)) {
            for (PhotoBean photoBean : photoList) {
                File file = new File(photoBean.getPath());
                // Each photo is decoded into a bitmap and inserted with its file name as title and
                // no description. The scan broadcast then asks the media scanner to index the
                // original file, which stays in place.
                MediaStore.Images.Media.insertImage(getV().getContentResolver(), BitmapFactory.decodeFile(photoBean.getPath()), file.getName(), null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getV().sendBroadcast(intent);
            }
            // The dialog is shown once for the whole list, after all exports, and only when the
            // list is non-empty.
            getV().showDeleteDialog(true, photoList);
        }
    }

    /**
     * Copies the file into pathHistory under the same name and then deletes the original. Returns
     * true even if the file was already missing, and false when the copy fails (the original then
     * stays).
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
            deletePhoto(photoBean);
            return true;
        } catch (Exception e) {
            Log.e("Tag", "移除失败");
            return false;
        }
    }

    /**
     * Removes only the file and, unlike deletePhotos, does not reload the view.
     */
    public void deletePhoto(PhotoBean photoBean) {
        File file = new File(photoBean.getPath());
        if (file.exists()) {
            file.delete();
        }
    }


}
