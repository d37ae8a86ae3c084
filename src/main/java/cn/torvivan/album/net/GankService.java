/*
 * Declares the app's Retrofit HTTP endpoints, each returning a Flowable of its parsed response
 * model. Paths are relative to the base URL the caller gives Retrofit. Form-encoded methods send
 * their arguments as form fields, and token arguments travel as a "token" header instead. The
 * feedback list and the feedback submission post to the same path and differ only by the content
 * field. The banner request puts the language into the path.
 */
package cn.torvivan.album.net;

import cn.torvivan.album.function.ads.AdMobModel;
import cn.torvivan.album.function.bannner.BannerResult;
import cn.torvivan.album.function.email.model.VerifyModel;
import cn.torvivan.album.function.feedback.entity.FeedBackModel;
import cn.torvivan.album.function.vip.model.GoodsModel;
import cn.torvivan.album.model.BaseModel;
import cn.torvivan.album.model.GankResults;
import cn.torvivan.album.model.UserInfoResult;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Instances come from Retrofit's create, as Api does, so a new endpoint only needs a method with
 * the right annotations here.
 */
public interface GankService {


    /**
     * Builds the path from type, page size and page number; for example type "x", size 10 and page
     * 2 request data/x/10/2.
     */
    @GET("data/{type}/{number}/{page}")
    Flowable<GankResults> getGankData(
            @Path("type") String type,
            @Path("number") int number,
            @Path("page") int page
    );


    /**
     * APP广告接口
     */
    @POST("index/showgg")
    Flowable<AdMobModel> getAdMobShow();


    /**
     * 获取邮箱验证码
     *
     * @param email
     * @return
     */
    @FormUrlEncoded
    @POST("index/email")
    Flowable<VerifyModel> sendEmailCode(@Field("email") String email, @Field("type") int type);

    /**
     * 绑定邮箱
     *
     * @param email
     * @return
     */
    @FormUrlEncoded
    @POST("user/combination/")
    Flowable<BaseModel> bindEmail(@Header("token") String token, @Field("email") String email, @Field("uid") int uid);


    /**
     * 获取反馈列表
     *
     * @param idfa
     * @return
     */
    @FormUrlEncoded
    @POST("index/dcwms")
    Flowable<FeedBackModel> getFeedBackList(@Field("idfa") String idfa);

    /**
     * 提交意见反馈
     *
     * @param idfa
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("index/dcwms")
    Flowable<FeedBackModel> sendFeedBack(@Field("idfa") String idfa, @Field("content") String content);

    /**
     * google支付后上传凭证
     *
     * @param productsid        购买物品
     * @param transaction_id    订单ID
     * @param google_token      订阅Token
     * @param googlepayjsondata google json信息
     * @return
     */
    @FormUrlEncoded
    @POST("googlepay/googlepay")
    Flowable<BaseModel> googlePay(@Header("token") String token, @Field("idfa") String idfa, @Field("product_id") String productsid, @Field("transaction_id") String transaction_id, @Field("google_token") String google_token, @Field("receipt") String googlepayjsondata);


    /**
     * 获取商品列表
     *
     * @return
     */
    @POST("iospay/xgoodlist")
    Flowable<GoodsModel> getGoodList();


    /**
     * 获取用户信息
     *
     * @param idfa
     * @return
     */
    @FormUrlEncoded
    @POST("user/userinfo")
    Flowable<UserInfoResult> getUserInfo(@Field("idfa") String idfa);


    /**
     * 获取Banner接口
     *
     * @param language
     * @return
     */
    @GET("banner/list/launage/{launage}")
    Flowable<BannerResult> getBannerData(@Path("launage") String language);


}
