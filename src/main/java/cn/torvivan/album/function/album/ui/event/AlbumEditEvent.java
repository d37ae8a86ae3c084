/*
 * Carries one album edit action as an int type code, one of the four constants (1, 2, 4, 3), plus
 * an optional string value. The no-argument constructor leaves type at 0, which matches none of
 * the constants, and value at null.
 */
package cn.torvivan.album.function.album.ui.event;

/**
 * 专辑编辑后的事件
 */
public class AlbumEditEvent {
    /**
     * 删除专辑
     */
    public static final int isAlbumDelete = 1;

    /**
     * 修改专辑名称
     */
    public static final int isNameChange = 2;

    /**
     * 选择封面
     */
    public static final int isChooseCover = 4;

    /**
     * 修改密码
     */
    public static final int isPasswordChange = 3;

    public String getValue() {
        return value;
    }

    /**
     * 区分用户操作的值
     */
    private String value;



    public int getType() {
        return type;
    }

    /**
     * 区分用户操作的类型
     */
    private int type;

    public AlbumEditEvent(int type) {
        this.type = type;
    }

    /**
     * The single-argument constructor leaves value null, so getValue can return null for any type
     * sent without one.
     */
    public AlbumEditEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public AlbumEditEvent() {
    }
}
