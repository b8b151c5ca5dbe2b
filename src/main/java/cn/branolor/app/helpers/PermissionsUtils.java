/*
 * Checks runtime permissions through ContextCompat and reports whether any requested permission is
 * still missing.
 */
package cn.branolor.app.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查
 */
public class PermissionsUtils {

    /**
     * 只要有一项权限未授予即为 true
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // Returns at the first permission not granted; with no permissions passed the result is
        // false, meaning nothing is lacking.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
