/*
 * Routes every error of a Flowable subscription to onFail as a NetError.
 */
package cn.torvivan.xdroidmvp.net;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * 接口请求的订阅者：网络、解析和业务错误都转成 NetError 交给 onFail。
 */
public abstract class ApiSubscriber<T extends IModel> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        // A NetError is passed as it is; any other throwable becomes its cause.
        onFail(e instanceof NetError ? (NetError) e : new NetError(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFail(NetError error);
}
