/*
 * Base for activities that draw under a transparent status bar with dark status icons; the bar is
 * set up inside bindUI, after the superclass has run.
 */
package cn.torvivan.album.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import cn.torvivan.xdroidmvp.mvp.IPresent;
import cn.torvivan.xdroidmvp.mvp.XActivity;

public abstract class BaseActivity<P extends IPresent> extends XActivity{
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setupStatusBar();
    }

    protected void setupStatusBar() {
        // A transparent status bar color needs API 21 or later; on older versions only the
        // visibility flags below are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // These flags lay the content out behind the status bar and keep that layout stable; the
        // light-status-bar flag asks for dark icons on the bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

}
