/*
 * Keeps one static host adapter for the module: init stores it, and the static methods forward
 * calls to it. Without init, getAppContext throws IllegalStateException, checkTab does nothing and
 * getControllerValue returns an empty string. getToken reads AccountUtil and does not use the
 * adapter.
 */
package com.daltedex.cookbook;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;

public class CookbookEntry {

    /**
     * Public and mutable, so it can also be set or read directly, bypassing init; a later init
     * replaces the earlier adapter.
     */
    public static IAdapter sInst;

    public interface IAdapter {
        Context getAppContext();

        String getControllerValue(String key);

        void checkTab(int index, int subIndex);
    }

    public static void init(IAdapter adapter) {
        sInst = adapter;
        initialize();
    }

    public static Context getAppContext() {
        if (sInst == null) {
            throw new IllegalStateException("Callershow Module has not initialized");
        }
        return sInst.getAppContext();
    }

    public static void checkTab(int index, int subIndex) {
        if (sInst != null) {
            sInst.checkTab(index, subIndex);
        }
    }

    public static String getControllerValue(String key) {
        if (sInst != null) {
            return sInst.getControllerValue(key);
        } else {
            return "";
        }
    }

    public static void destroy() {
    }

    private static void initialize() {
    }

    public static String getToken() {
        return AccountUtil.getAuthToken();
    }
}
