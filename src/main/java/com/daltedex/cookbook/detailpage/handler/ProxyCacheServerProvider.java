package com.daltedex.cookbook.detailpage.handler;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * Holds the one video cache of the app, made on first use in the app's cache folder; close()
 * shuts it down, and the next use makes a new one.
 */
public class ProxyCacheServerProvider {
    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer(new File(context.getCacheDir(), "video-cache"));
        }
        return sProxy;
    }

    public static synchronized void close() {
        if (sProxy != null) {
            sProxy.shutdown();
            sProxy = null;
        }
    }
}
