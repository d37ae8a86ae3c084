/*
 * Builds a market: view intent for this app's own package. The intent is used either to ask
 * whether any installed app can handle it or to open the store page.
 */
package cn.torvivan.album.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GoogleStoreUtil {

    private static Intent marketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean hasAnyMarketInstalled(Context context) {
        return !context.getPackageManager().queryIntentActivities(marketIntent(context), 0).isEmpty();
    }

    /**
     * 打开应用商店中本应用的页面
     */
    public static void gotoMarket(Context context) {
        // startActivity throws ActivityNotFoundException when no app handles the intent, so
        // callers can check hasAnyMarketInstalled first.
        context.startActivity(marketIntent(context));
    }
}
