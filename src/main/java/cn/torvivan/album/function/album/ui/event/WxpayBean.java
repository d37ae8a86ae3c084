/*
 * Holds the WeChat Pay order fields needed to start a payment, all read-only; timestamp is the
 * only numeric field, kept as a long, while the rest stay strings as received.
 */
package cn.torvivan.album.function.album.ui.event;

/**
 * 微信支付下单的返回：调起微信支付所需的参数
 */
public class WxpayBean {

    private String appid;
    private String noncestr;
    private String partnerid;
    private String prepayid;
    private long timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
