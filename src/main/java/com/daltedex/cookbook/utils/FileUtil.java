package com.daltedex.cookbook.utils;

import android.os.Environment;

import com.daltedex.cookbook.CookbookEntry;

import java.io.File;

/**
 * Paths for new photos (camera output, crop output). Each call names a new file, so one photo never
 * overwrites another. "" when the app's external pictures folder is not available.
 */
public class FileUtil {

    public static String getRecipeCoverPath() {
        return newImagePath("recipe_cover_");
    }

    public static String getUserIconPath() {
        return newImagePath("user_icon_");
    }

    private static String newImagePath(String prefix) {
        File dir = CookbookEntry.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return "";
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
