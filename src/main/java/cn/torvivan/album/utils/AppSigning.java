/*
 * Computes the SHA-1 fingerprint of the app's signing certificate as uppercase hex pairs joined by
 * colons. It returns null if any step fails.
 */
package cn.torvivan.album.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppSigning {

    /**
     * 应用签名的 SHA1 值（冒号分隔的十六进制）
     */
    public static String getSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. SHA-1 gives 20 bytes, so the result has 20 hex
            // pairs and 19 colons.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
