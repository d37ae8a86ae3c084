/*
 * Contract a screen fulfils for the base classes: layout id, view binding, data setup and its
 * presenter.
 */
package cn.torvivan.xdroidmvp.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * 页面（Activity、Fragment）：布局、控件绑定、数据初始化和它的 Presenter。
 */
public interface IView<P> {
    void bindUI(View rootView);

    void initData(Bundle savedInstanceState);

    int getLayoutId();

    P newP();
}
