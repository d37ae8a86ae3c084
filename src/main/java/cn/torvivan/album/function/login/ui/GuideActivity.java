/*
 * Intro screen whose start button opens MainActivity.
 */
package cn.torvivan.album.function.login.ui;

import android.os.Bundle;

import cn.torvivan.album.R;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.xdroidmvp.mvp.XActivity;

/**
 * 首次使用的引导页：介绍主要功能，点击开始使用进入首页
 */
public class GuideActivity extends XActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // finish() removes the guide from the back stack, so pressing Back on the home screen does
        // not come back here.
        findViewById(R.id.tv_guide_start).setOnClickListener(v -> {
            MainActivity.launch(this);
            finish();
        });
    }
}
