/*
 * Shared constants: the password file name and the server request URLs.
 */
package cn.torvivan.album.kit;

import java.io.File;

import cn.torvivan.album.net.Api;

/**
 * 常量：相册密码文件名与服务器接口地址。
 */
public class X {

    /**
     * Starts with a separator so it can be appended directly to a directory path, giving dir +
     * "/album_password.txt" on Android.
     */
    public static final String FILE_ALBUM_PASSWORD = File.separator + "album_password.txt";

    /**
     * Each URL is Api.API_BASE_URL plus a relative path, so all of them follow any change to the
     * base.
     */
    public static final String userinfo_url = Api.API_BASE_URL + "user/userinfo";//用户信息
    public static final String USER_PROBLEM = Api.API_BASE_URL + "user/problem";//帮助中心
    public static final String withdraw_url = Api.API_BASE_URL + "user/withdraw";//注销用户
    public static final String USER_GOODLIST = Api.API_BASE_URL + "user/goodlist";//会员商品列表
    public static final String wxpay_url = Api.API_BASE_URL + "pay/wxpay";//微信支付下单
    public static final String alipay_url = Api.API_BASE_URL + "pay/alipay";//支付宝下单
}
