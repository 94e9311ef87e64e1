package com.danikula.videocache;

import java.io.File;

/**
 * Stand-in for the video cache's listener (the library is not served): told when a preloaded
 * video is whole in its cache file, with the group, the file, the video's URL, the percent cached
 * and whether it is complete.
 */
public interface CacheListener {
    void onCacheAvailable(String group, File file, String url, int percent, boolean completed);
}
