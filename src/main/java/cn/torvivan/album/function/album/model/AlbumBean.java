/*
 * A row of the sectioned album list: either a header holding only its text, or an album folder
 * with its name, directory, cover, optional password and photos. It is Serializable so a whole
 * album, photos included, can travel in an Intent extra, as YunAlbumDetailActivity.launch does.
 */
package cn.torvivan.album.function.album.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 相册：一个相册文件夹，或者相册列表里的分组头
 */
public class AlbumBean implements SectionEntity, Serializable {

    /**
     * Compared with SectionEntity.HEADER_TYPE to tell headers from albums, and also returned as
     * the view type.
     */
    private int itemType;
    /**
     * 分组头的文字
     */
    private String header;
    private String name;
    private String dirPath;
    private String coverImagePath;
    /**
     * A non-empty value makes AlbumHomeAdapter show the lock icon.
     */
    private String password;
    private List<PhotoBean> photoList;

    /**
     * Header row: every album field stays null.
     */
    public AlbumBean(String header, int itemType) {
        this.header = header;
        this.itemType = itemType;
    }

    /**
     * Album row; header stays null.
     */
    public AlbumBean(int itemType, String name, String dirPath, String coverImagePath, long time, String password, List<PhotoBean> photoList) {
        this.itemType = itemType;
        this.name = name;
        this.dirPath = dirPath;
        this.coverImagePath = coverImagePath;
        this.password = password;
        this.photoList = photoList;
    }

    @Override
    public boolean isHeader() {
        return itemType == HEADER_TYPE;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImage(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<PhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoBean> photoList) {
        this.photoList = photoList;
    }
}
