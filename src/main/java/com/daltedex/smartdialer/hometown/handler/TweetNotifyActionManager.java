package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.hometown.interfaces.ITweetMessageChangeListener;

/**
 * Stand-in for the messaging service's tweet notifications, which are not rebuilt: no message
 * ever changes, so no listener is ever called and none is kept.
 */
public class TweetNotifyActionManager {
    private static final TweetNotifyActionManager sInstance = new TweetNotifyActionManager();

    public static TweetNotifyActionManager getInstance() {
        return sInstance;
    }

    public void registerTweetNotifyListener(ITweetMessageChangeListener listener) {
    }

    public void unRegisterTweetNotifyListener(ITweetMessageChangeListener listener) {
    }
}
