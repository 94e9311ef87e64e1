package com.daltedex.cookbook.uploadpage.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.daltedex.base.tplog.TLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes frames out of a video through the platform's MediaMetadataRetriever: fps frames a second
 * between the scope's begin (inclusive) and end (exclusive), in seconds.
 */
public class BitmapExtractor {
    private static final String TAG = "BitmapExtractor";
    private int mFps = 1;
    private int mBegin;
    private int mEnd;

    public void setFPS(int fps) {
        mFps = fps;
    }

    public void setScope(int begin, int end) {
        mBegin = begin;
        mEnd = end;
    }

    /**
     * The frames found, in time order; null when the video cannot be read.
     */
    public List<Bitmap> createBitmaps(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            List<Bitmap> bitmaps = new ArrayList<>();
            long stepUs = 1000 * 1000L / mFps;
            for (long timeUs = mBegin * 1000 * 1000L; timeUs < mEnd * 1000 * 1000L; timeUs += stepUs) {
                Bitmap bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            return bitmaps;
        } catch (RuntimeException e) {
            TLog.e(TAG, "extract frames failed: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                TLog.printStackTrace(e);
            }
        }
    }
}
