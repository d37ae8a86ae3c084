package cn.torvivan.xdroidmvp.net;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * 接口请求的订阅者：网络、解析和业务错误都转成 NetError 交给 onFail。
 */
public abstract class ApiSubscriber<T extends IModel> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        NetError error;
        if (e instanceof NetError) {
            error = (NetError) e;
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            error = new NetError(e, NetError.PARSE_ERROR);
        } else if (e instanceof IOException) {
            error = new NetError(e, NetError.NO_CONNECT_ERROR);
        } else {
            error = new NetError(e, NetError.OTHER_ERROR);
        }
        onFail(error);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFail(NetError error);
}
