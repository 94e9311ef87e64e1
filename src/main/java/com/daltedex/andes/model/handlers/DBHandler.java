package com.daltedex.andes.model.handlers;

/**
 * Stand-in for the messaging store, which is not rebuilt: there are no messages.
 */
public class DBHandler {
    private static final DBHandler sInstance = new DBHandler();

    public static DBHandler getInstance() {
        return sInstance;
    }

    public Integer getUnreadMessageCount() {
        return 0;
    }
}
