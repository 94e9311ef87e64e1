/*
 * Returns the device model string reported by Build.MODEL.
 */
package com.daltedex.cookbook.uploadpage.utils;

import android.os.Build;

public class DeviceUtil {
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
