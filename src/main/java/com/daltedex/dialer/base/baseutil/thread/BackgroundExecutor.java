/*
 * Names the RxJava 1 schedulers the app uses: io() for blocking work, postui() for Android's main
 * thread.
 */
package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackgroundExecutor {

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler postui() {
        return AndroidSchedulers.mainThread();
    }
}
