/*
 * AccountUtil callbacks; both default to doing nothing, so implementers override only the ones
 * they need.
 */
package com.daltedex.dialer.base.account;

public interface IAccountListener {

    default void onLoginSuccess(String uid) {
    }

    default void onLogoutSuccess(boolean isNeedToLogout) {
    }
}
