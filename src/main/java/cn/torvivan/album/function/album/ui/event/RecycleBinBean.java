/*
 * Describes one recycle-bin entry: a selection flag plus photo and album paths. Every field is
 * public, and the selection flag can also be reached through its accessors.
 */
package cn.torvivan.album.function.album.ui.event;

public class RecycleBinBean {

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 是否选中
     */
    public  boolean   isSelect;

    public String photo_path;

    /**
     * 专辑路径
     */
    public String albumPath;

    public String deleteAlbumPath;
    public String delete_photo_path;

}
