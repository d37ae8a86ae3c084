package cn.torvivan.album.kit;

import java.io.File;

/**
 * 常量：相册密码文件名与服务器接口地址。
 */
public class X {

    private static final String API_BASE_URL = "http://photo.example/";//同 Api.API_BASE_URL

    public static final String FILE_ALBUM_PASSWORD = File.separator + "album_password.txt";

    public static final String userinfo_url = API_BASE_URL + "user/userinfo";//用户信息
    public static final String USER_PROBLEM = API_BASE_URL + "user/problem";//帮助中心
    public static final String withdraw_url = API_BASE_URL + "user/withdraw";//注销用户
    public static final String USER_GOODLIST = API_BASE_URL + "user/goodlist";//会员商品列表
    public static final String wxpay_url = API_BASE_URL + "pay/wxpay";//微信支付下单
    public static final String alipay_url = API_BASE_URL + "pay/alipay";//支付宝下单
}
