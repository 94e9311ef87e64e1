/*
 * Keeps the signed-in phone number in the "account" preferences file and tells registered
 * listeners about sign-in and sign-out. login() only opens LoginActivity; that screen calls
 * onLogin, which adds the +86 prefix, stores the result and notifies listeners, while logout
 * removes the number and notifies them too. The user counts as signed in exactly while a number is
 * stored.
 */
package com.daltedex.dialer.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.daltedex.cookbook.CookbookEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in service, which is not rebuilt. login() opens LoginActivity, which signs
 * in by phone number; the token is the normalized phone number, which the stand-in server knows
 * its users by. The session is kept in the app's SharedPreferences.
 */
public class AccountUtil {
    private static final String PREF = "account";
    private static final String KEY_PHONE = "phone";
    /**
     * Listeners are held until unregisterListener; registerListener skips one already in the list.
     */
    private static final List<IAccountListener> sListeners = new ArrayList<>();

    private static SharedPreferences prefs() {
        return CookbookEntry.getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static boolean isLogged() {
        return getAuthToken() != null;
    }

    public static String getAuthToken() {
        return getLoginNormalizePhone();
    }

    public static String getLoginNormalizePhone() {
        // While CookbookEntry.sInst is null this answers null without reading preferences, so
        // isLogged() is false.
        return CookbookEntry.sInst == null ? null : prefs().getString(KEY_PHONE, null);
    }

    public static void login(Context context, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void onLogin(String phone) {
        // Example: "13800000001" is stored as "+8613800000001"; the digits themselves are not
        // checked here.
        String normalized = "+86" + phone;
        prefs().edit().putString(KEY_PHONE, normalized).apply();
        // Iterates over a copy so a listener can register or unregister during its callback
        // without a ConcurrentModificationException.
        for (IAccountListener listener : new ArrayList<>(sListeners)) {
            listener.onLoginSuccess(normalized);
        }
    }

    public static void logout(Context context, boolean isNeedToLogout) {
        // The number is removed before listeners run, so they already see isLogged() as false;
        // isNeedToLogout is only passed on to them.
        prefs().edit().remove(KEY_PHONE).apply();
        for (IAccountListener listener : new ArrayList<>(sListeners)) {
            listener.onLogoutSuccess(isNeedToLogout);
        }
    }

    public static void registerListener(IAccountListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterListener(IAccountListener listener) {
        sListeners.remove(listener);
    }
}
