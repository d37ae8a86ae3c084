// Stand-in for EasyPhotos (com.huantansheng.easyphotos): asks for runtime permissions and sorts the answer.
package com.huantansheng.easyphotos.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final int REQUEST_CODE = 11;

    public interface PermissionCallBack {
        void onSuccess();

        /** 被拒绝，还可以再申请 */
        void onShouldShow();

        /** 被拒绝且不再询问，只能去设置里打开 */
        void onFailed();
    }

    /** 都已授权返回 true，否则申请缺少的权限并返回 false */
    public static boolean checkAndRequestPermissionsInActivity(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    public static void onPermissionResult(Activity activity, String[] permissions, int[] grantResults,
                                          PermissionCallBack callBack) {
        // 申请被打断时结果为空，可以再申请
        boolean denied = grantResults.length == 0, canAskAgain = denied;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (!denied) callBack.onSuccess();
        else if (canAskAgain) callBack.onShouldShow();
        else callBack.onFailed();
    }
}
