package com.daltedex.smartdialer.hometown.interfaces;

/**
 * Stand-in for the messaging service's listener (the service is not rebuilt): told the unread
 * message count.
 */
public interface UnReadMessageListener {
    void notifyUnReadMessageCount(int unReadCount);
}
