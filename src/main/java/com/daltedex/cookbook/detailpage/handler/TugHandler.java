/*
 * Preloads feed videos through a shared HTTP proxy cache so upcoming items can start from cache.
 * One lazily created instance keeps every item passed in and a queue of the latest batch's URLs
 * still awaiting preload. Callers feed batches with updateCurrentTweetList, request preloading
 * around a position with cacheRecommendUrlForPosition, and get a playable proxy URL from
 * getLocalFilePath; close clears both and shuts the proxy.
 */
package com.daltedex.cookbook.detailpage.handler;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.CacheListener;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理所有的滑动预加载逻辑
 */
public class TugHandler implements ITugHandler {
    public static final String TAG = "TugHandler";

    private List<TugCacheItem> mTweetModelList;
    /**
     * URLs of the most recent batch not yet preloaded; each is removed once its download is
     * started.
     */
    private ArrayDeque<String> mCacheQueue;

    private static volatile ITugHandler sTugHandler;

    /**
     * Double-checked locking on the volatile field, so only one instance is created across
     * threads.
     */
    public static ITugHandler getInstance() {
        if (sTugHandler == null) {
            synchronized (TugHandler.class) {
                if (sTugHandler == null) {
                    sTugHandler = new TugHandler();
                }
            }
        }
        return sTugHandler;
    }

    private TugHandler() {
        mTweetModelList = new ArrayList<>();
        mCacheQueue = new ArrayDeque<>();
    }

    @Override
    public void downloadFile(TugCacheItem item) {
        // Items with zero duration are never preloaded.
        if (item.getDuration() == 0) return;
        ProxyCacheServerProvider.getProxy(CookbookEntry.getAppContext()).preload("video", item.getVideoUrl(),
                item.getDuration(), 5, new CacheListener() {
                    @Override
                    public void onCacheAvailable(String group, File file, String url, int percent, boolean completed) {
                        TLog.i(TAG, "downloadFile onCacheAvailable s=[%s], file=[%s]", group, file.getAbsolutePath());
                    }
                });
    }

    @Override
    public synchronized String getLocalFilePath(String url) {
        TLog.i(TAG, "getLocalFilePath homeTownVideo=[%s]", url);
        try {
            HttpProxyCacheServer proxy = ProxyCacheServerProvider.getProxy(CookbookEntry.getAppContext());
            proxy.aboutToPlay("video", url);
            String finalUrl = proxy.getProxyUrl(url);
            TLog.i(TAG, "getLocalFilePath finalUrl=[%s]", finalUrl);
            return finalUrl;
        } catch (Exception e) {
           // Any failure clears the handler's state and closes the proxy, then falls back to the
           // original URL so playback can still use the network.
           close();
            TLog.e(TAG, "getLocalFilePath e=[%s]", e.getMessage());
            return url;
        }
    }

    @Override
    public void updateCurrentTweetList(List<TugCacheItem> items) {
        if (items == null
                || items.size() == 0
                || mCacheQueue == null)
            return;
        // The queue is replaced, not extended, so only this batch's URLs stay eligible for
        // preloading, while the item list keeps growing.
        mCacheQueue.clear();
        mCacheQueue.addAll(getPreCacheUrls(items));
        this.mTweetModelList.addAll(items);
        // Sizes match only when the list was empty before this call, that is the first batch since
        // creation or close, which then preloads positions 0 to 2.
        if (this.mTweetModelList.size() == items.size()) {
            cacheRecommendUrlForPosition(0);
        }
    }

    @Override
    public void cacheRecommendUrlForPosition(int position) {
        doCacheURLForPosition(position);
        doCacheURLForPosition(position + 1);
        doCacheURLForPosition(position + 2);
    }

    @Override
    public void close() {
        this.mCacheQueue.clear();
        this.mTweetModelList.clear();
        ProxyCacheServerProvider.close();
    }

    private void doCacheURLForPosition(int position) {
        if (position >= mTweetModelList.size()) return;
        if (position < 0) return;
        TugCacheItem item = mTweetModelList.get(position);
        String url = item.getVideoUrl();
        // A URL is preloaded once per queue fill. Example: a batch of 10 then one of 5 gives 15
        // items and a queue of the 5 new URLs; position 8 then only logs, while position 10 is
        // preloaded.
        if (mCacheQueue.contains(url)) {
            downloadFile(item);
            mCacheQueue.remove(url);
        } else {
            TLog.w(TAG, "doCacheURLForPosition : this video cached !!! position=[%d]", position);
        }
    }

    private List<String> getPreCacheUrls(List<TugCacheItem> items) {
        List<String> cacheUrlList = new ArrayList<>();
        for (TugCacheItem tweet : items) {
            cacheUrlList.add(tweet.getVideoUrl());
        }
        TLog.i(TAG, "getPreCacheUrls : pre cache url.size=[%d]", cacheUrlList.size());
        return cacheUrlList;
    }
}
