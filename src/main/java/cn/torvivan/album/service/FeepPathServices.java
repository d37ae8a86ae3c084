/*
 * Builds every storage path from two roots: the app's external files directory for app data, and a
 * youAlbums folder at the external storage root for albums. Per-user paths put the current user id
 * under the app root, so they change when setUserId is called.
 */
package cn.torvivan.album.service;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 路径服务：应用目录在外部存储的应用私有目录下，相册根目录为外部存储的 youAlbums。
 */
public class FeepPathServices implements IPathServices {

    private final Context mContext;
    /**
     * Until setUserId runs, user paths go under a folder named "0".
     */
    private String mUserId = "0";

    public FeepPathServices(Context context) {
        mContext = context;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String getBasePath() {
        return mContext.getExternalFilesDir(null).getAbsolutePath();
    }

    @Override
    public String getBaseTempPath() {
        return getBasePath() + File.separator + "temp";
    }

    @Override
    public String getUserPath() {
        return getBasePath() + File.separator + mUserId;
    }

    @Override
    public String getAlbumPath(String id) {
        return getAlbumDirPath() + File.separator + id;
    }

    @Override
    public String getCrashPath() {
        return getBasePath() + File.separator + "crash";
    }

    @Override
    public String getLogPath() {
        return getBasePath() + File.separator + "log";
    }

    @Override
    public String getMediaPath() {
        return getUserPath() + File.separator + "media";
    }

    @Override
    public String getTempFilePath() {
        return getBaseTempPath() + File.separator + "file";
    }

    @Override
    public String getAutoCameraPath() {
        // For user id 0 this gives <base>/0/autoCamera, which is where TakePicture saves its
        // photos.
        return getUserPath() + File.separator + "autoCamera";
    }

    @Override
    public String getAlbumDirPath() {
        // Unlike the other paths, this one lies outside the app's own directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youAlbums";
    }

    @Override
    public String getImageCachePath() {
        return getBasePath() + File.separator + "imageCache";
    }
}
