// Stand-in for EasyPhotos (com.huantansheng.easyphotos): a video length as m:ss or h:mm:ss.
package com.huantansheng.easyphotos.utils.media;

import java.util.Locale;

public class DurationUtils {

    /** @param duration 毫秒 */
    public static String format(long duration) {
        long seconds = duration / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
