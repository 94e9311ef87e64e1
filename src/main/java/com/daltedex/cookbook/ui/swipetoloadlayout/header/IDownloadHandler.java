/*
 * Maps a download URL and decides whether a downloaded file is accepted.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout.header;

import java.io.File;

public interface IDownloadHandler {
    String getDownloadRequestUrl(String url);
    boolean handleDownloadedFile(File file);
}
