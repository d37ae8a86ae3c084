/*
 * Presenter bound to one view between attachV and detachV.
 */
package cn.torvivan.xdroidmvp.mvp;

/**
 * Presenter：页面创建时挂上，销毁时摘下。
 */
public interface IPresent<V> {
    void attachV(V view);

    void detachV();
}
