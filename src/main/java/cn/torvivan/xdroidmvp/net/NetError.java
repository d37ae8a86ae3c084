package cn.torvivan.xdroidmvp.net;

/**
 * 网络请求的失败，按类型区分：解析、无连接、业务、验证、无数据、其他。
 */
public class NetError extends Exception {
    public static final int PARSE_ERROR = 0;
    public static final int NO_CONNECT_ERROR = 1;
    public static final int BIZ_ERROR = 2;
    public static final int AUTH_ERROR = 3;
    public static final int NO_DATA_ERROR = 4;
    public static final int OTHER_ERROR = 5;

    private final int type;

    public NetError(Throwable cause, int type) {
        super(cause);
        this.type = type;
    }

    public NetError(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
