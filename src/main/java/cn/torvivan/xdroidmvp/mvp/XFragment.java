/*
 * Inflates getLayoutId, then runs bindUI with the root view and initData once the view exists; the
 * presenter is created lazily and detached in onDestroy.
 */
package cn.torvivan.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Fragment 基类：创建视图时加载 getLayoutId()，视图建好后 bindUI(rootView) → initData。
 */
public abstract class XFragment<P extends IPresent> extends RxFragment implements IView<P> {
    protected Activity context;
    private P p;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Null until onAttach runs.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindUI(view);
        initData(savedInstanceState);
    }

    @Override
    public void bindUI(View rootView) {
    }

    protected P getP() {
        if (p == null) {
            // Same lazy attach as in XActivity: a null from newP is retried on the next call.
            p = newP();
            if (p != null) {
                p.attachV(this);
            }
        }
        return p;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.detachV();
            p = null;
        }
    }
}
