/*
 * Pairs a downloaded file's path and name with a list selection flag that is toggled through
 * setSelect.
 */
package cn.torvivan.album.function.album.ui.event;

/**
 * 从阿里云下载到本机的一个文件，以及它在列表里是否选中
 */
public class AliyunDownEntity {
    public String file_path;
    public String file_name;
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
