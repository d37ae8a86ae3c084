/*
 * Loads local files or drawable resources into an ImageView, optionally with rounded corners and
 * placeholder and error images.
 */
package cn.torvivan.xdroidmvp.imageloader;

import android.widget.ImageView;

import java.io.File;

/**
 * 图片加载；radius 为圆角半径（像素）。
 */
public interface ILoader {
    void loadFile(ImageView target, File file, Options options);

    void loadFileCorner(ImageView target, File file, int radius, Options options);

    /**
     * Unlike loadFileCorner, radius comes after options here.
     */
    void loadResourceCorner(ImageView target, int resId, Options options, int radius);

    /**
     * Resource ids for the image shown while loading and the one shown on failure.
     */
    class Options {
        public final int loadingResId;
        public final int loadErrorResId;

        public Options(int loadingResId, int loadErrorResId) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
        }
    }
}
