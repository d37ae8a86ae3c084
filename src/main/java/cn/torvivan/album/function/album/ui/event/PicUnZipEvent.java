/*
 * Holds an int type code and an optional string value, set only through the constructors. The
 * no-argument constructor leaves type at 0 and value at null.
 */
package cn.torvivan.album.function.album.ui.event;

public class PicUnZipEvent {

    private String value;



    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    /**
     * 区分用户操作的类型
     */
    private int type;

    public PicUnZipEvent(int type) {
        this.type = type;
    }

    /**
     * This is the only constructor that fills value; the others leave it null.
     */
    public PicUnZipEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public PicUnZipEvent() {
    }
}
