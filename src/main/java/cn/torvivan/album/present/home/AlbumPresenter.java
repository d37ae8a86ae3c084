/*
 * Presenter for the album list screen (HomeAlbumFragment). start loads the albums from AlbumModel,
 * moves any album named "删除图片" to the end, shows the list, and then has loadAlbumAndPhotoNums
 * build the title bar text from album and photo counts that leave that album out. createNewAlbum
 * and createDeleteNewAlbum create an album directory and report the outcome to the view, and copy
 * writes the selected photos into a folder under their own file names.
 */
package cn.torvivan.album.present.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.model.AlbumBean;
import cn.torvivan.album.function.album.model.AlbumModel;
import cn.torvivan.album.function.album.model.PhotoBean;
import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.ui.home.HomeAlbumFragment;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.FileUtil;
import cn.torvivan.album.utils.PublicUtils;
import cn.torvivan.xdroidmvp.mvp.XPresent;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import es.dmoral.toasty.MyToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 相册列表页-P层
 */
public class AlbumPresenter extends XPresent<HomeAlbumFragment> {

    private static final String TAG = AlbumPresenter.class.getCanonicalName();

    /**
     * A null or empty name stops here with an error toast, before any directory is touched.
     */
    public void createNewAlbum(String albumName) {

        if (TextUtils.isEmpty(albumName)) {
            MyToast.error(R.string.album_create_empty_wining);
            return;
        }

        // createDir returns a status: case 1 is treated as success, 2 uses the failure text and 3
        // the already-exists text; any other value reports failure with an empty message.
        int result = FileUtil.createDir(CoreZygote.getPathServices().getAlbumPath(albumName));

        boolean isSuccess = false;
        String msg = "";
        // The activity may be null once the fragment is detached; the message then stays empty,
        // but the result is still reported.
        Activity activity = getV().getActivity();
        switch (result) {
            case 1:
                isSuccess = true;
                if (activity != null) {
                    msg = activity.getResources().getString(R.string.album_create_success);
                }
                break;
            case 2:
                if (activity != null) {
                    msg = activity.getResources().getString(R.string.album_create_faile);
                }
                break;
            case 3:
                if (activity != null) {
                    msg = activity.getResources().getString(R.string.album_create_exists);
                }
                break;
            default:
                break;
        }
        getV().showCreateResult(isSuccess, msg);
    }




    /**
     * How many entries to subtract from the list size for the title's album count: 1, or 2 when an
     * album named "删除图片" is present. Only the multi-album branch sets it, each time it builds a
     * title.
     */
    private int nums;

    public void start() {//加载的入口

        AlbumModel model = new AlbumModel();
        List<AlbumBean> albumBeans = model.loadAlbumlist();

        Log.e(TAG, "albumList-集合--------- " + albumBeans);

        if (albumBeans != null && albumBeans.size()>0) {
            int length = albumBeans.size();
            Log.e(TAG, "length--------- " + length);

            // Each album named "删除图片" is swapped into the last slot so the view lists it after the
            // others; the entry that was last takes its old index.
            for (int i = 0; i < length; i++) {

                String name = albumBeans.get(i).getName();

                Log.e(TAG, "name--------- " + name);

                Log.e(TAG, "i--------- " + i);

                if (!PublicUtils.isEmpty(name)) {
                    if (name.equals("删除图片")) {

                        Log.i(TAG, "i---ssssssssssssss------ " + i);


                       //交换
                        Collections.swap(albumBeans, i, length - 1);
            }
        }
        }
        }
        Log.i(TAG, "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH" );
        // The reordered list is shown first; the title counts are then computed from the same
        // list.
        getV().showAdapterData(albumBeans);

        // The fragment's activity serves as the Context for reading the string resources.
        loadAlbumAndPhotoNums(albumBeans, getV().getActivity());
    }


    //生成标题栏中的相册数与图片数
    public void loadAlbumAndPhotoNums(List<AlbumBean> albumList, Context context) {
        String mainTitle = null;




        // A null or empty list yields a null title.
        if (CommonUtil.isEmptyList(albumList)) {
            mainTitle = null;
        } else if (albumList.size() == 1) {

            // With one album, the title reads one album plus its photo count, using the plural
            // photo text only for more than one photo; an album without photos gives zero albums
            // and zero photos.
            if (!CommonUtil.isEmptyList(albumList.get(0).getPhotoList())) {

                int size = albumList.get(0).getPhotoList().size();

                if (size > 1) {
                    mainTitle = 1 + context.getResources().getString(R.string.album) + size + context.getResources().getString(R.string.album_home_num_photos);
                } else {
                    mainTitle = 1 + context.getResources().getString(R.string.album) + size + context.getResources().getString(R.string.album_home_num_photo);
                }
            } else {
                mainTitle = 0 + context.getResources().getString(R.string.album) + 0 + context.getResources().getString(R.string.album_home_num_photo);
            }
        } else {

            // With several albums, photos are summed over every album that has a name other than
            // "删除图片".
            int photoCount = 0;//得到所有相册中的所有照片---

            int albumCount = albumList.size();
            for (int i = 0; i < albumCount; i++) {

                String name = albumList.get(i).getName();

                Log.e(TAG, "name--------- " + name);

                if (!PublicUtils.isEmpty(name) && !name.equals("删除图片")) {
                    List<PhotoBean> photoList = albumList.get(i).getPhotoList();
                    Log.i(TAG, "photoList--------- " + photoList);
                    photoCount += photoList.size();
                    Log.i(TAG, "photoNums--------- " + photoCount);
                }
            }
            // The album count shown is the list size minus nums: three albums, one named "删除图片",
            // give 3 - 2 = 1. The plural photo text is used only when more than one photo is
            // counted.
            if (photoCount > 1) {

                nums = 1;

                for (int i = 0; i < albumList.size(); i++) {

                    String name = albumList.get(i).getName();

                    Log.e(TAG, "name--------- " + name);

                    if (!PublicUtils.isEmpty(name) && name.equals("删除图片")) {
                        nums = 2;
                    }
                }
                // Two spaces separate the album part from the photo count.
                mainTitle = (albumList.size() - nums) + context.getResources().getString(R.string.album) + "  " + photoCount + context.getResources().getString(R.string.album_home_title_num_photos);
            } else {

                nums = 1;

                for (int i = 0; i < albumList.size(); i++) {

                    String name = albumList.get(i).getName();

                    Log.e(TAG, "name--------- " + name);

                    if (!PublicUtils.isEmpty(name) && name.equals("删除图片")) {
                        nums = 2;
                    }
                }

                mainTitle = (albumList.size() - nums) + context.getResources().getString(R.string.album) + "  " + photoCount + context.getResources().getString(R.string.album_home_title_num_photo);
            }
        }
        getV().showTitleBarNum(mainTitle);
    }


    //复制图片
    public void copy(List<Photo> selectedPhotos, String path) {


        // A null or empty selection copies nothing.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            for (Photo photo : selectedPhotos) {
                // The file name is the text after the last '/', for example /a/b/c.jpg gives
                // c.jpg, which is joined to the target folder with the platform separator.
                String fileName = photo.path.substring(photo.path.lastIndexOf("/") + 1, photo.path.length());
                String toPath = path + File.separator + fileName;
                FileUtil.copyFile(photo.path, toPath);
            }
        }

    }


    /**
     * Creates the album directory without checking the name and reports only success or failure,
     * always with an empty message; only status 1 counts as success.
     */
    public void createDeleteNewAlbum(String albumName) {

        int result = FileUtil.createDir(CoreZygote.getPathServices().getAlbumPath(albumName));


        boolean isSuccess = false;
        String msg = "";

        switch (result) {
            case 1:
                isSuccess = true;
                break;
            case 2:
            case 3:
            default:
                break;
        }
        getV().showCreateResult(isSuccess, msg);
    }
}
