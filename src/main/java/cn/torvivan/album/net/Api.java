/*
 * Builds and caches Retrofit GankService proxies against one base URL: a shared plain instance,
 * and an instance tied to one authorization value that is rebuilt whenever that value changes.
 */
package cn.torvivan.album.net;

import android.text.TextUtils;

import cn.torvivan.xdroidmvp.net.XApi;

public class Api {

    public static final String API_BASE_URL = "http://photo.example/";


    /**
     * 会员协议
     */
    public static final String API_VIP_POLICY = API_BASE_URL + "xieyi/policy.html";
    public static final String API_VIP_USER = API_BASE_URL + "xieyi/vipuser.html";


    private static GankService gankService;
    private static GankService gankServiceHeader;
    /**
     * The authorization the cached header proxy was built with; the header proxy is reused only
     * while a caller passes the same value.
     */
    private static String gankServiceHeaderAuthorization;


    public static GankService getGankService() {
        if (gankService == null) {
            synchronized (Api.class) {
                // The second null check inside the lock keeps two threads that both saw null from
                // each building a proxy.
                if (gankService == null) {
                    gankService = XApi.getInstance().getRetrofit(API_BASE_URL, true).create(GankService.class);
                }
            }
        }
        return gankService;
    }

    public static GankService getGankServiceWithHeader(String authorization) {

        // TextUtils.equals treats two nulls as equal, so calls with "A", "A", then "B" build a
        // proxy on the first and third calls only, the new one replacing the old.
        if (gankServiceHeader == null || !TextUtils.equals(authorization, gankServiceHeaderAuthorization)) {
            synchronized (Api.class) {
                if (gankServiceHeader == null || !TextUtils.equals(authorization, gankServiceHeaderAuthorization)) {
                    gankServiceHeaderAuthorization = authorization;
                    gankServiceHeader = XApi.getInstance().getRetrofit(API_BASE_URL, authorization, true).create(GankService.class);
                }
            }
        }
        return gankServiceHeader;
    }

}
