// Stand-in for XPopup (com.lxj.xpopup): a full-screen viewer of one image; a tap closes it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends FullScreenPopupView {
    private final Object url;
    private final XPopupImageLoader imageLoader;

    public ImageViewerPopupView(Context context, Object url, XPopupImageLoader imageLoader) {
        super(context);
        this.url = url;
        this.imageLoader = imageLoader;
    }

    /** 这个查看器没有保存按钮，调用者都把它关掉 */
    public ImageViewerPopupView isShowSaveButton(boolean isShowSaveButton) {
        // The argument is ignored and no save button is ever shown; in real XPopup the viewer
        // shows a save button unless this is passed false.
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageLoader.loadImage(0, url, imageView);
    }
}
