/*
 * One image or video file of an album, with its name, path, type, time and, for videos, a duration
 * in milliseconds. selected is the only mutable field: YunAlbumDetailActivity flips it on each tap
 * and uploads the photos that have it set. MyPreviewPhotosAdapter compares type with "video" to
 * decide whether to show a play icon.
 */
package cn.torvivan.album.function.album.model;

import java.io.Serializable;

/**
 * 相册里的一张图片或一段视频
 */
public class PhotoBean implements Serializable {

    private String name;
    private String path;
    /**
     * 文件类型，见 FileUtil.getFileType
     */
    private String type;
    private long time;
    /**
     * 视频时长，毫秒
     */
    private long duration;
    private boolean selected;

    public PhotoBean(String name, String path, String type, long time) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.time = time;
    }

    /**
     * With the four-argument constructor, duration stays 0.
     */
    public PhotoBean(String name, String path, String type, long time, long duration) {
        this(name, path, type, time);
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
