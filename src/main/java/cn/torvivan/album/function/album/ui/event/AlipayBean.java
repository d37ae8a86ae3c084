/*
 * Holds the Alipay order response, exposed read-only through getResult.
 */
package cn.torvivan.album.function.album.ui.event;

/**
 * 支付宝下单的返回：result 为订单信息
 */
public class AlipayBean {

    private String result;

    public String getResult() {
        return result;
    }
}
