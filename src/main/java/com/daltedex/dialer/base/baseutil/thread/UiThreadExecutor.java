/*
 * Posts runnables to the main thread through one shared Handler; even a delay of 0 runs later,
 * never inline.
 */
package com.daltedex.dialer.base.baseutil.thread;

import android.os.Handler;
import android.os.Looper;

public class UiThreadExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
