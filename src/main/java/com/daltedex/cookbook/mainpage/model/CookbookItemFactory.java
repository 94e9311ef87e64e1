/*
 * Factory for CbVideoModel lists; generateItems ignores start and returns a new empty ArrayList on
 * each call, so callers get a mutable list they can add to.
 */
package com.daltedex.cookbook.mainpage.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class CookbookItemFactory {

    private static final String[] RATIOS = new String[] {
            "1:1", "9:16", "1:2"
    };

    private static final int[] COLORS = new int[] {
            Color.BLACK, Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.LTGRAY
    };

    public static List<CbVideoModel> generateItems(final int start){
        List<CbVideoModel> models = new ArrayList<>();
        return models;
    }

}
