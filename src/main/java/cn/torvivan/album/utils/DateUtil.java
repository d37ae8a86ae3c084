/*
 * Formats epoch milliseconds as a local date-time string. For example, 0 becomes 1970-01-01
 * 08:00:00 in UTC+8.
 */
package cn.torvivan.album.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatTimeForDetail(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
