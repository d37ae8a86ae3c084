// Stand-in for EasyPhotos (com.huantansheng.easyphotos): opens the system settings page of an app.
package com.huantansheng.easyphotos.utils.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {
    private static final int REQUEST_CODE = 12;

    public static void startMyApplicationDetailsForResult(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
