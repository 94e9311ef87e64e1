package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.hometown.interfaces.UnReadMessageListener;

/**
 * Stand-in for the messaging service's unread-count notifications, which are not rebuilt: the
 * unread count never changes from 0, so no listener is ever called and none is kept.
 */
public class AndesMessageNotifier {
    private static final AndesMessageNotifier sInst = new AndesMessageNotifier();

    public static AndesMessageNotifier getInst() {
        return sInst;
    }

    public void registerUnReadMessageListener(UnReadMessageListener listener) {
    }

    public void unregisterUnReadMessageListener(UnReadMessageListener listener) {
    }
}
