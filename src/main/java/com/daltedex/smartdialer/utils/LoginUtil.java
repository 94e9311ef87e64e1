/*
 * Reports sign-in state by delegating to AccountUtil.isLogged.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.account.AccountUtil;

public class LoginUtil {

    public static boolean isLogged() {
        return AccountUtil.isLogged();
    }
}
