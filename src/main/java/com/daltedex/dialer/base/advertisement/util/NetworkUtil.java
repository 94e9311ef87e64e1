/*
 * Reports whether the app has an active, connected network through the application context; a
 * missing connectivity service or no active network gives false.
 */
package com.daltedex.dialer.base.advertisement.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.cookbook.CookbookEntry;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) CookbookEntry.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
