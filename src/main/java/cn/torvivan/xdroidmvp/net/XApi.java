/*
 * Builds a Retrofit with Gson conversion and RxJava2 call adapters on a new OkHttpClient, and
 * offers two Flowable transformers: one turns failed answers into a NetError, the other subscribes
 * on the io scheduler and delivers on the main thread.
 */
package cn.torvivan.xdroidmvp.net;

import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit（Gson + RxJava2）的创建，以及接口结果的通用处理。
 */
public class XApi {
    private static final String TAG = "XApi";
    private static XApi instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized XApi getInstance() {
        if (instance == null) {
            instance = new XApi();
        }
        return instance;
    }

    public Retrofit getRetrofit(String baseUrl, boolean log) {
        return getRetrofit(baseUrl, null, log);
    }

    /**
     * authorization 不为空时，每个请求都带上 Authorization 头；log 为 true 时打印请求。
     */
    public Retrofit getRetrofit(String baseUrl, String authorization, boolean log) {
        // A new client and Retrofit are built on every call; nothing is cached.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Only null skips the header; an empty string still sends an empty Authorization value.
        if (authorization != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", authorization).build()));
        }
        // Interceptors run in the order added, so this one sees the request after the
        // Authorization header was set, though it logs only the method and URL.
        if (log) {
            client.addInterceptor(chain -> {
                Request request = chain.request();
                Log.d(TAG, request.method() + " " + request.url());
                return chain.proceed(request);
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 结果为空、验证失败或业务失败时，转成 NetError。
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        return upstream -> upstream.flatMap(model -> {
            // Any of the three checks ends the stream with a NetError carrying getErrorMsg, which
            // ApiSubscriber hands unchanged to onFail.
            if (model.isNull() || model.isAuthError() || model.isBizError()) {
                return Flowable.error(new NetError(model.getErrorMsg()));
            }
            return Flowable.just(model);
        });
    }

    /**
     * 在 io 线程请求，在主线程收结果。
     */
    public static <T extends IModel> FlowableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
