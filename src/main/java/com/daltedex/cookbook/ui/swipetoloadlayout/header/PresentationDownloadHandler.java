/*
 * Download handler that leaves request URLs unchanged and accepts a downloaded file only when it
 * is a GIF. An accepted file replaces a fixed-named file at the root of external storage.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout.header;

import android.os.Environment;

import com.daltedex.base.tplog.TLog;

import java.io.File;

public class PresentationDownloadHandler implements IDownloadHandler{
    private static final String TAG = "PresentationDownloadHandler";

    public static final String GIF_FILE_NAME = "feeds_refresh_header.gif";
    /**
     * Computed once, when the class loads, from the external storage root plus the fixed name.
     */
    public static final String GIF_FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + GIF_FILE_NAME;

    @Override
    public String getDownloadRequestUrl(String url) {
        TLog.e(TAG, "getDownloadRequestUrl: " + url);
        // Only logs the URL and returns it as given.
        return url;
    }

    @Override
    public boolean handleDownloadedFile(File file) {
        // The checks short-circuit in order: a non-GIF extension is rejected untouched, a failed
        // delete of the old target skips the move, and only a successful move returns true.
        if ("gif".equalsIgnoreCase(FileUtilUsedInGifDownload.getFileExtension(file))
                && FileUtilUsedInGifDownload.deleteFile(GIF_FILE_PATH)
                && FileUtilUsedInGifDownload.moveFile(file.getAbsolutePath(), GIF_FILE_PATH)) {
            TLog.e(TAG, "rename success");
            return true;
        }
        return false;
    }

}
