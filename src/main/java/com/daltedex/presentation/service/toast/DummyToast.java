package com.daltedex.presentation.service.toast;

/**
 * Stand-in for the in-app message service's silent message (the service is not rebuilt and never
 * hands one out).
 */
public class DummyToast {
    private String mId;

    public String getId() {
        return mId;
    }
}
