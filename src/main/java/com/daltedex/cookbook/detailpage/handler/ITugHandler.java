/*
 * Contract for video preloading: download, proxy path lookup, list update, position-based
 * preloading and shutdown.
 */
package com.daltedex.cookbook.detailpage.handler;

import java.util.List;

public interface ITugHandler {
    void downloadFile(TugCacheItem model);

    String getLocalFilePath(String url);

    void updateCurrentTweetList(List<TugCacheItem> items);

    void cacheRecommendUrlForPosition(int position);

    void close();
}
