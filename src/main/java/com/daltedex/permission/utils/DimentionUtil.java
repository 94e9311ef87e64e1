package com.daltedex.permission.utils;

import com.daltedex.cookbook.CookbookEntry;

public class DimentionUtil {

    /**
     * A dimension resource in pixels. It reads the app context, so CookbookEntry.init must have run.
     */
    public static int getDimen(int res) {
        return CookbookEntry.getAppContext().getResources().getDimensionPixelSize(res);
    }
}
