package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

/**
 * Stand-in for the messaging service's notification (the service is not rebuilt and sends none).
 */
public class HometownMessageNotifyBean {
}
