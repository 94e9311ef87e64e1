package com.daltedex.smartdialer.hometown;

import android.content.Context;

import com.daltedex.base.tplog.TLog;

/**
 * Stand-in for the message screen of the messaging service, which is not rebuilt: there are no
 * messages to show, so start() opens nothing.
 */
public class MessageActivity {
    private static final String TAG = "MessageActivity";

    public static void start(Context context) {
        TLog.i(TAG, "start : messaging is not part of this app");
    }
}
