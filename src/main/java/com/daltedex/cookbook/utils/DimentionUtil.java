package com.daltedex.cookbook.utils;

import android.content.Context;
import android.content.res.Resources;

import com.daltedex.module_cookbook.R;

/**
 * Sizes of the two-column cover grid (gutters as CoverDecoration lays them out) and dp to px.
 */
public class DimentionUtil {

    private static final int COLUMN_COUNT = 2;

    /**
     * Width of one cover: the screen width less the gutters at both edges and between the columns.
     */
    public static int getCbIteWidth(Context context) {
        final int space = context.getResources().getDimensionPixelSize(R.dimen.cb_cover_space);
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (screenWidth - (COLUMN_COUNT + 1) * space) / COLUMN_COUNT;
    }

    /**
     * Height of a cover of the given width and height:width ratio. A ratio that is 0 or not a
     * finite number (a zero width or height) gives 0, on which callers use the width.
     */
    public static int getCbIteHeight(int width, float heightOverWidth) {
        if (Float.isNaN(heightOverWidth) || Float.isInfinite(heightOverWidth)) {
            return 0;
        }
        return (int) (width * heightOverWidth);
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
