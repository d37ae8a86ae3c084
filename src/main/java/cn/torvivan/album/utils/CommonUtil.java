/*
 * Null-safe checks for whether a list has items; a null list counts as empty.
 */
package cn.torvivan.album.utils;

import java.util.List;

public class CommonUtil {

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean nonEmptyList(List<?> list) {
        return !isEmptyList(list);
    }
}
