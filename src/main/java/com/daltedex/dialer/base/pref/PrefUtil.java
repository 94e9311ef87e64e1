/*
 * Reads and writes boolean settings in the "cookbook_pref" file, looking the file up through the
 * application context on each call.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.cookbook.CookbookEntry;

/**
 * The app's own settings, kept in one SharedPreferences file.
 */
public class PrefUtil {

    private static SharedPreferences prefs() {
        return CookbookEntry.getAppContext().getSharedPreferences("cookbook_pref", Context.MODE_PRIVATE);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setKey(String key, boolean value) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }
}
