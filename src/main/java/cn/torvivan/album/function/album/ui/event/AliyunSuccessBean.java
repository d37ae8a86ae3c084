/*
 * Holds an int type code and an optional string value, both set only through the constructors.
 * With the no-argument constructor, type is 0 and value is null.
 */
package cn.torvivan.album.function.album.ui.event;

public class AliyunSuccessBean {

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

    public AliyunSuccessBean(int type) {
        this.type = type;
    }

    /**
     * This is the only constructor that sets value; the other two leave it null.
     */
    public AliyunSuccessBean(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public AliyunSuccessBean() {
    }
}
