/*
 * Reads display metrics through the context that CookbookEntry's adapter supplies.
 */
package com.daltedex.permission.utils;

import android.util.DisplayMetrics;

import com.daltedex.cookbook.CookbookEntry;

public class ScreenSizeUtil {

    public static DisplayMetrics getScreenSize() {
        return CookbookEntry.getAppContext().getResources().getDisplayMetrics();
    }
}
