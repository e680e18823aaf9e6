package com.bramerel.frame.utills;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Returns true when the storage permission is granted. Otherwise it asks for it with the request
 * code that the activity's onRequestPermissionsResult reads, and returns false.
 */
public class PermissionCheckClass {

    /**
     * Request code 201 for reading, 202 for reading before the camera.
     */
    public static boolean isReadPermission(Activity activity, boolean camera) {
        return isPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, camera ? 202 : 201);
    }

    /**
     * Request code 200.
     */
    public static boolean isWritePermission(Activity activity) {
        return isPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
    }

    private static boolean isPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
