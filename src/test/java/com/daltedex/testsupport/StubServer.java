package com.daltedex.testsupport;

import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.CookbookServer;

/**
 * Runs the stand-in server (stubs/server) for tests: one server per test JVM (per Robolectric
 * sandbox), set back to its seed on every start(), with NetHandler pointed at it.
 */
public class StubServer {
    private static CookbookServer sServer;

    /**
     * Starts the server the first time, re-seeds it, and points NetHandler at it. Robolectric gives
     * each test a new application but keeps the app's static state, so the sign-in listeners of the
     * screens earlier tests left open are dropped too, and so is the event bus they listen to, as a
     * new process would have neither.
     */
    public static synchronized CookbookServer start() {
        try {
            Field listeners = AccountUtil.class.getDeclaredField("sListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
            Field bus = CookBookRxBus.class.getDeclaredField("ins");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (sServer == null) {
            sServer = CookbookServer.start(0);
        } else {
            sServer.reset();
        }
        NetHandler.setBaseUrl(sServer.getBaseUrl());
        return sServer;
    }
}
