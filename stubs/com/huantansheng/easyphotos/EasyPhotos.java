// Stand-in for EasyPhotos (com.huantansheng.easyphotos): builds and opens the photo picker.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.setting.Setting;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {
    private final Activity activity;
    private int count = 1;
    private boolean video, gif;

    private EasyPhotos(Activity activity, ImageEngine imageEngine) {
        this.activity = activity;
        Setting.imageEngine = imageEngine;
    }

    /** @param isShowCamera 这个选择器没有拍照入口，调用者都传 false */
    public static EasyPhotos createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new EasyPhotos(activity, imageEngine);
    }

    public static EasyPhotos createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new EasyPhotos(fragment.requireActivity(), imageEngine);
    }

    /** 拍照存文件时用的 FileProvider；没有拍照入口，用不到 */
    public EasyPhotos setFileProviderAuthority(String authority) {
        return this;
    }

    public EasyPhotos setCount(int count) {
        this.count = count;
        return this;
    }

    public EasyPhotos setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public EasyPhotos setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public void start(SelectCallback callback) {
        // The callback waits in a static field of the picker screen, unlike the library, which
        // keeps it in a hidden fragment it adds to the calling activity.
        EasyPhotosActivity.callback = callback;
        activity.startActivity(new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, count)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEO, video)
                .putExtra(EasyPhotosActivity.EXTRA_GIF, gif));
    }
}
