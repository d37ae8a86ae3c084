/*
 * Builds album and photo lists by scanning the file system. The album root from CoreZygote's path
 * services holds one subdirectory per album, and loadPhotoList turns each album's files into
 * PhotoBean entries. When an album has a metadata file at its directory path plus
 * X.FILE_ALBUM_PASSWORD, its JSON is parsed into an AlbumBean that supplies the password and can
 * override the cover. deleteAlbum acts on a bean from these loaders, and loadAutoCameraPhotos
 * scans a separate directory and sorts it newest first. Every call reads fresh from disk, since
 * the class keeps no state beyond its log tag.
 */
package cn.torvivan.album.function.album.model;

import android.text.TextUtils;
import android.util.Log;

import cn.torvivan.album.kit.CoreZygote;
import cn.torvivan.album.kit.X;
import cn.torvivan.album.utils.CommonUtil;
import cn.torvivan.album.utils.FileUtil;
import cn.torvivan.album.utils.GsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumModel {

    private static final String TAG = AlbumModel.class.getCanonicalName();

    public List<AlbumBean> loadAlbumlist() {
        // Returns null, not an empty list, when path services are absent, the album root is unset
        // or the root cannot be listed. A readable root with no subdirectories yields an empty
        // list instead.
        if (CoreZygote.getPathServices() == null || TextUtils.isEmpty(CoreZygote.getPathServices().getAlbumDirPath())) {
            return null;
        }
        Log.e(TAG, "查询所有相册集---------- " + CoreZygote.getPathServices().getAlbumDirPath());
        File file = new File(CoreZygote.getPathServices().getAlbumDirPath());
        Log.e(TAG, "file---------- " + file);
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        List<AlbumBean> beanList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File fileTemp = files[i];
            if (fileTemp.isDirectory()) {
                String name = fileTemp.getName();
                // The album time is the directory's own last-modified time, not the time of its
                // newest photo.
                long time = files[i].lastModified();
                String dirPath = fileTemp.getAbsolutePath();
                String coverImagePath = "";
                String passWord = "";
                // Each album carries its full photo list, so every album is read here. The first
                // photo, in the unsorted order that File.listFiles returns, becomes the default
                // cover.
                List<PhotoBean> photoBeans = loadPhotoList(dirPath);
                if (!CommonUtil.isEmptyList(photoBeans)) {
                    coverImagePath = photoBeans.get(0).getPath();
                }

                String result = FileUtil.readFromFile(dirPath + X.FILE_ALBUM_PASSWORD);
                // Without metadata, the password stays empty and the cover stays the first photo.
                // A metadata cover replaces that cover only when it is non-empty.
                if (!TextUtils.isEmpty(result)) {
                    AlbumBean albumBean = GsonUtil.getInstance().fromJson(result, new TypeToken<AlbumBean>() {
                    }.getType());
                    if (!TextUtils.isEmpty(albumBean.getCoverImagePath())) {
                        coverImagePath = albumBean.getCoverImagePath();
                    }
                    passWord = albumBean.getPassword();
                }
                beanList.add(new AlbumBean(AlbumBean.NORMAL_TYPE, name, dirPath, coverImagePath, time, passWord, photoBeans));
            }
        }
        // The header entry goes in at index 0 only when at least one album was found, so in a
        // non-empty result index 0 is the header, not an album.
        if (CommonUtil.nonEmptyList(beanList)) {
            beanList.add(0, new AlbumBean("2020", AlbumBean.HEADER_TYPE));
        }
        return beanList;
    }

    /**
     * Runs the same scan as loadAlbumlist to offer move targets, with three differences. The album
     * named moveAlbumName is left out, no header is added, and any metadata cover replaces the
     * first-photo cover even when it is empty.
     */
    public List<AlbumBean> loadMoveAlbumList(String moveAlbumName) {
        if (CoreZygote.getPathServices() == null || TextUtils.isEmpty(CoreZygote.getPathServices().getAlbumDirPath())) {
            return null;
        }
        File file = new File(CoreZygote.getPathServices().getAlbumDirPath());
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        List<AlbumBean> beanList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File fileTemp = files[i];
            if (fileTemp.isDirectory()) {
                String name = fileTemp.getName();
                if (!TextUtils.equals(name, moveAlbumName)) {
                    long time = files[i].lastModified();
                    String dirPath = fileTemp.getAbsolutePath();
                    String coverImagePath = "";
                    String passWord = "";
                    List<PhotoBean> photoBeans = loadPhotoList(dirPath);
                    if (!CommonUtil.isEmptyList(photoBeans)) {
                        coverImagePath = photoBeans.get(0).getPath();
                    }
                    String result = FileUtil.readFromFile(dirPath + X.FILE_ALBUM_PASSWORD);
                    if (!TextUtils.isEmpty(result)) {
                        AlbumBean albumBean = GsonUtil.getInstance().fromJson(result, new TypeToken<AlbumBean>() {
                        }.getType());
                        coverImagePath = albumBean.getCoverImagePath();
                        passWord = albumBean.getPassword();
                    }
                    beanList.add(new AlbumBean(AlbumBean.NORMAL_TYPE, name, dirPath, coverImagePath, time, passWord, photoBeans));
                }
            }
        }
        return beanList;
    }

    /**
     * Lists the direct files of one album directory in File.listFiles order, leaving out
     * subdirectories and files whose FileUtil type contains "txt". Only videos also get a
     * duration. Returns null for an empty path or a directory that cannot be listed, and an empty
     * list when no usable files exist.
     */
    public List<PhotoBean> loadPhotoList(String dirName) {

        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        File f = new File(dirName);
        File[] files = f.listFiles();// 列出所有文件
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }

        List<PhotoBean> beanList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                String fileName = files[i].getName();
                String filePath = files[i].getAbsolutePath();
                long time = files[i].lastModified();
                String type = FileUtil.getFileType(fileName);
                if (!type.contains("txt")) {
                    if (TextUtils.equals(type, "video")) {
                        long duration = FileUtil.getLocalVideoDuration(filePath);
                        beanList.add(new PhotoBean(fileName, filePath, type, time, duration));
                    } else {
                        beanList.add(new PhotoBean(fileName, filePath, type, time));
                    }
                }
            }
        }
        return beanList;
    }

    /**
     * Deletes the files in the bean's stored photo list, then the metadata file, then the
     * directory, which is resolved by name through path services. Delete results are not checked,
     * so true only means nothing threw. File.delete removes a directory only when it is empty, and
     * a null bean returns true with nothing done.
     */
    public boolean deleteAlbum(AlbumBean albumBean) {

        try {
            if (albumBean != null) {
                List<PhotoBean> photoBeans = albumBean.getPhotoList();
                String dirPath = CoreZygote.getPathServices().getAlbumPath(albumBean.getName());
                if (!CommonUtil.isEmptyList(photoBeans)) {
                    for (PhotoBean photoBean : photoBeans) {
                        if (!TextUtils.isEmpty(photoBean.getPath())) {
                            File file = new File(photoBean.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
                File file = new File(dirPath + X.FILE_ALBUM_PASSWORD);
                if (file.exists()) {
                    file.delete();
                }
                if (!TextUtils.isEmpty(dirPath)) {
                    File dirFile = new File(dirPath);
                    if (dirFile.exists()) {
                        dirFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the input order, and an empty input gives a new empty list, never null.
     */
    public List<PhotoBean> getSelectPhotos(List<PhotoBean> dataList) {
        List<PhotoBean> selectList = new ArrayList<>();
        if (CommonUtil.nonEmptyList(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected()) {
                    selectList.add(dataList.get(i));
                }
            }
        }
        return selectList;
    }

    /**
     * Unlike loadPhotoList, this keeps every plain file, including txt types, reads no video
     * duration and sorts the result with FileComparator.
     */
    public List<PhotoBean> loadAutoCameraPhotos() {
        String dirName = CoreZygote.getPathServices().getAutoCameraPath();

        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        File f = new File(dirName);
        File[] files = f.listFiles();// 列出所有文件
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }

        List<PhotoBean> beanList = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                String fileName = files[i].getName();
                String filePath = files[i].getAbsolutePath();
                long time = files[i].lastModified();
                String type = FileUtil.getFileType(fileName);
                beanList.add(new PhotoBean(fileName, filePath, type, time));
            }
        }

        Collections.sort(beanList, new FileComparator());
        return beanList;
    }

    /**
     * Sorts photos newest first.
     */
    public class FileComparator implements Comparator<PhotoBean> {
        @Override
        public int compare(PhotoBean o1, PhotoBean o2) {
            // For times 200 and 100, compare returns -1, so the 200 entry sorts first. Equal times
            // return 0 and keep their order, because Collections.sort is stable.
            if (o1.getTime() > o2.getTime()) {
                return -1;
            }
            else if (o1.getTime() == o2.getTime()) {
                return 0;
            }
            else {
                return 1;
            }

        }
    }

}
