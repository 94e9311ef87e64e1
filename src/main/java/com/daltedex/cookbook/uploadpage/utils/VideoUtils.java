/*
 * Grabs a single frame from a video and writes it as a JPEG cover at a given path. A
 * BitmapExtractor is set to a rate of 1 over a scope of 0 to 1 and builds a list of bitmaps. Only
 * the first bitmap is compressed into the cover file.
 */
package com.daltedex.cookbook.uploadpage.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class VideoUtils {

    /**
     * Returns coverPath in every case, even when no frame came back or the write threw, so the
     * return value never shows whether the file exists. Failures are only printed.
     */
    public static String splitCoverFromVideo(String videoPath, String coverPath) {
        BitmapExtractor extractor = new BitmapExtractor();
        extractor.setFPS(1);
        extractor.setScope(0, 1);

        List<Bitmap> bitmaps = extractor.createBitmaps(videoPath);
        // A null or empty list skips writing entirely.
        if (bitmaps != null && bitmaps.size() > 0) {
            Bitmap bitmap = bitmaps.get(0);
            FileOutputStream fos = null;
            try {
                File coverFile = new File(coverPath);
                fos = new FileOutputStream(coverFile);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when compress throws, so the stream is flushed and closed on every
                // path that opened it.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return coverPath;
    }


}
