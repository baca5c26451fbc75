package com.jaltalor.common;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionHelper {

    /** True when the permission is granted; otherwise asks for it and answers false (false with no activity). */
    public static boolean addPermissionIfMissing(Activity activity, String permission) {
        if (activity == null) {
            return false;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{permission}, 1);
        return false;
    }
}
