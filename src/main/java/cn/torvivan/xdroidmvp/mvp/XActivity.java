/*
 * Runs setContentView, bindUI and initData in that order on create; subclasses can use mToolbar
 * once bindUI has run, and getP lazily creates and attaches the presenter.
 */
package cn.torvivan.xdroidmvp.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import cn.torvivan.album.R;
import cn.torvivan.xdroidmvp.base.AlbToolbar;

/**
 * 页面基类：setContentView(getLayoutId()) → bindUI → initData；Presenter 由 newP() 创建，页面销毁时摘下。
 */
public abstract class XActivity<P extends IPresent> extends RxAppCompatActivity implements IView<P> {
    protected Activity context;
    /** 布局中 id 为 toolBar 的标题栏，没有则为 null */
    protected AlbToolbar mToolbar;
    private P p;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // The Activity finds views itself, so no root view is passed.
        bindUI(null);
        initData(savedInstanceState);
    }

    @Override
    public void bindUI(View rootView) {
        View toolbar = findViewById(R.id.toolBar);
        // Any other view, or none, with that id leaves mToolbar null.
        if (toolbar instanceof AlbToolbar) {
            mToolbar = (AlbToolbar) toolbar;
        }
    }

    protected P getP() {
        // Created and attached on first use; if newP returns null the field stays null and the
        // next call tries again.
        if (p == null) {
            p = newP();
            if (p != null) {
                p.attachV(this);
            }
        }
        return p;
    }

    protected RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's view reference, and nulling the field makes a later
        // getP create a fresh one.
        if (p != null) {
            p.detachV();
            p = null;
        }
    }
}
