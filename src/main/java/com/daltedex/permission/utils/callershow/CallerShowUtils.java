/*
 * Holds a fixed set of six location, storage, phone-state and call permissions, and checks the
 * whole set at once for a given context through PermissionUtils.
 */
package com.daltedex.permission.utils.callershow;

import android.Manifest;
import android.content.Context;

import com.daltedex.cookbook.uploadpage.utils.PermissionUtils;

public class CallerShowUtils {
    /**
     * The permission package: the set the detail page asks for once per install.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Passes the whole PERMISSIONS array to a new PermissionUtils on each call and returns its
     * hasSelfPermissions result unchanged.
     */
    public static boolean allPermissionAllow(Context context) {
        return new PermissionUtils().hasSelfPermissions(context, PERMISSIONS);
    }
}
