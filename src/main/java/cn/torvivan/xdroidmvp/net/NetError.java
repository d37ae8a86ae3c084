/*
 * Exception carrying either an underlying cause or a server error message.
 */
package cn.torvivan.xdroidmvp.net;

/**
 * 网络请求的失败：网络、解析或服务器返回的错误。
 */
public class NetError extends Exception {

    public NetError(Throwable cause) {
        super(cause);
    }

    public NetError(String message) {
        super(message);
    }
}
