/*
 * Minimal response holder that exposes a numeric code and message, with no error checks.
 */
package cn.torvivan.album.model;

public class BaseResult {

    protected int code;
    protected String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
