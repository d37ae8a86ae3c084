/*
 * Checks an address against Android's built-in email pattern, treating null as invalid.
 */
package cn.torvivan.album.utils;

import android.util.Patterns;

public class FormatUtil {

    public static boolean isRightEmailAddress(String address) {
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }
}
