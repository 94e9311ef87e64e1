package com.daltedex.testsupport;

import com.daltedex.dialer.base.baseutil.net.NetHandler;

import stubserver.CookbookServer;

/**
 * Runs the stand-in server (stubs/server) for tests: one server per test JVM (per Robolectric
 * sandbox), set back to its seed on every start(), with NetHandler pointed at it.
 */
public class StubServer {
    private static CookbookServer sServer;

    /** Starts the server the first time, re-seeds it, and points NetHandler at it. */
    public static synchronized CookbookServer start() {
        if (sServer == null) {
            sServer = CookbookServer.start(0);
        } else {
            sServer.reset();
        }
        NetHandler.setBaseUrl(sServer.getBaseUrl());
        return sServer;
    }
}
