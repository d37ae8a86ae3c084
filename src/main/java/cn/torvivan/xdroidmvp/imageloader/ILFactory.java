/*
 * Hands out one shared Glide-backed ILoader whose three methods differ only in source and corner
 * radius and all pass through load.
 */
package cn.torvivan.xdroidmvp.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ILFactory {
    private static final ILoader LOADER = new GlideLoader();

    public static ILoader getLoader() {
        return LOADER;
    }

    /** 用 Glide 加载 */
    private static class GlideLoader implements ILoader {
        @Override
        public void loadFile(ImageView target, File file, Options options) {
            load(target, file, options, 0);
        }

        @Override
        public void loadFileCorner(ImageView target, File file, int radius, Options options) {
            load(target, file, options, radius);
        }

        @Override
        public void loadResourceCorner(ImageView target, int resId, Options options, int radius) {
            load(target, resId, options, radius);
        }

        private void load(ImageView target, Object model, Options options, int radius) {
            RequestOptions request = new RequestOptions();
            // Without Options no placeholder or error image is set.
            if (options != null) {
                request = request.placeholder(options.loadingResId).error(options.loadErrorResId);
            }
            // Radius 0, as loadFile passes, leaves the image untransformed; a positive radius, say
            // 8, first scales and crops the image to fill the view, then rounds its corners by 8
            // pixels.
            if (radius > 0) {
                request = request.transform(new CenterCrop(), new RoundedCorners(radius));
            }
            // Glide.with(target) ties the request to the view's lifecycle, and into(target)
            // replaces any earlier request on the same view.
            Glide.with(target).load(model).apply(request).into(target);
        }
    }
}
