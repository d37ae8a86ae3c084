// Stand-in for EasyPhotos (com.huantansheng.easyphotos): how the picker loads its thumbnails (the app's GlideEngine).
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
