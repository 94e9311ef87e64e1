package com.daltedex.cookbook.net;

import com.google.gson.a.c;

/**
 * Envelope for every service reply. The payload sits in result, typed by T, next to resultCode and
 * errMsg.
 */
public class BaseResponse<T> {

    @c(a = "is_ios")
    public boolean isIos;

    @c(a = "timestamp")
    public String timestamp;

    @c(a = "err_msg")
    public String errMsg;

    @c(a = "result")
    public T result;

    @c(a = "req_id")
    public int reqId;

    @c(a = "result_code")
    public int resultCode;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "isIos=" + isIos +
                ", timestamp='" + timestamp + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", result=" + result +
                ", reqId=" + reqId +
                ", resultCode=" + resultCode +
                '}';
    }
}
