/*
 * Plain holder pairing a video URL with its duration, the only data the preloading handler reads
 * from a feed item.
 */
package com.daltedex.cookbook.detailpage.handler;

/**
 * 只保留 VideoUrl 以及 视频时长 的字段
 */
public class TugCacheItem {
    private String mVideoUrl;
    /**
     * A duration of 0 makes TugHandler skip preloading this item.
     */
    private int mDuration;

    public TugCacheItem(String mVideoUrl, int mDuration) {
        this.mVideoUrl = mVideoUrl;
        this.mDuration = mDuration;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }
}
