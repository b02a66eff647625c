/*
 * Checks whether a runtime permission is granted to an activity. hasPermission is static and
 * compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED, so it needs no instance.
 */
package us.cymezo.shangchao.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private Activity activity;
    private Boolean enabled = true;

    public PermissionChecker(Activity activity){
        this.activity = activity;
    }

    /**
     * True only when the permission string is currently granted to this activity.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

}
