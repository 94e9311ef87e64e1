package com.daltedex.ads.platform;

import java.io.Serializable;

/**
 * Stand-in for the ad platform's ad, which is not rebuilt. No ad is ever served, so no AD is ever
 * made; the type exists for the code that would show one. Serializable because ShowItem, which
 * holds one, travels in an Intent.
 */
public class AD implements Serializable {
    private Object mRaw;
    private String mTitle;
    private String mImageUrl;

    public Object getRaw() {
        return mRaw;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
