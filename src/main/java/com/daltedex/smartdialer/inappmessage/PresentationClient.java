package com.daltedex.smartdialer.inappmessage;

import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StartupToast;

/**
 * Stand-in for the in-app message service, which is not rebuilt. It is never initialized, so the
 * tabs ask it for nothing; asked anyway, it has no message.
 */
public class PresentationClient {
    private static final PresentationClient sInstance = new PresentationClient();

    public static boolean isInitialized() {
        return false;
    }

    public static PresentationClient getInstance() {
        return sInstance;
    }

    public StartupToast getStartupToast() {
        return null;
    }

    public DummyToast getDummyToast() {
        return null;
    }

    public void showToast(String id) {
    }

    public void clickToast(String id) {
    }

    public void closeToast(String id) {
    }

    public void saveData() {
    }
}
