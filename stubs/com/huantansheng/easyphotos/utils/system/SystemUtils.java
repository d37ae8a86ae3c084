// Stand-in for EasyPhotos (com.huantansheng.easyphotos): hides and shows the status and navigation bars.
package com.huantansheng.easyphotos.utils.system;

import android.app.Activity;
import android.view.View;

public class SystemUtils {
    private static final int LAYOUT = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    private static final SystemUtils INSTANCE = new SystemUtils();

    public static SystemUtils getInstance() {
        return INSTANCE;
    }

    /** 内容铺到系统栏下面，隐藏系统栏时布局不跳动 */
    public void systemUiInit(Activity activity, View decorView) {
        decorView.setSystemUiVisibility(LAYOUT);
    }

    public void systemUiHide(Activity activity, View decorView) {
        decorView.setSystemUiVisibility(LAYOUT | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public void systemUiShow(Activity activity, View decorView) {
        decorView.setSystemUiVisibility(LAYOUT);
    }
}
