/*
 * Holds the account-deletion response code and message, both read-only.
 */
package cn.torvivan.album.function.album.ui.event;

/**
 * 注销账号的结果
 */
public class LogoffUserBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
