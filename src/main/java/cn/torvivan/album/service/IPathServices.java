/*
 * Declares getters that each return a path string for a storage location used by the app; only
 * getAlbumPath takes an argument, an album id.
 */
package cn.torvivan.album.service;

public interface IPathServices {
    String getBasePath();

    String getBaseTempPath();

    String getUserPath();

    String getAlbumPath(String id);

    String getCrashPath();

    String getLogPath();

    String getMediaPath();

    String getTempFilePath();

    String getAutoCameraPath();

    String getAlbumDirPath();

    String getImageCachePath();
}
