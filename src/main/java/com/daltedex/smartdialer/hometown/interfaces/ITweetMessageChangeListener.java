package com.daltedex.smartdialer.hometown.interfaces;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;

/**
 * Stand-in for the messaging service's listener (the service is not rebuilt): told when a message
 * changes.
 */
public interface ITweetMessageChangeListener {
    void onTweetMessageChanged(HometownMessageNotifyBean hometownMessageNotifyBean);
}
