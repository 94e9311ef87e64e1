package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.cookbook.CookbookEntry;

public class TouchPalTypeface {
    /**
     * The icon font (assets/fonts/icon4_v6.ttf). It is loaded when this class is first used, so
     * CookbookEntry.init must have run.
     */
    public static final Typeface ICON4_V6 = Typeface.createFromAsset(
            CookbookEntry.getAppContext().getAssets(), "fonts/icon4_v6.ttf");
}
