/*
 * Reads the photo's EXIF orientation and, only for 90, 180 or 270 degrees, decodes the whole file,
 * rotates the pixels by that angle and overwrites the same file with a JPEG at quality 90.
 */
package com.daltedex.cookbook.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Turns a camera photo upright in place: a photo whose EXIF orientation says it is rotated is
     * rotated and written back as a JPEG.
     */
    public static void changePic(File file) throws IOException {
        String path = file.getAbsolutePath();
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // Normal, missing, mirrored and transposed orientations all land here, so such a
                // file is neither decoded nor rewritten.
                return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The final true asks for filtered sampling; for 90 or 270 degrees the width and height
        // swap, so a 4000x3000 photo becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Opening this stream truncates the file, so the decode above must be complete before this
        // line runs.
        FileOutputStream out = new FileOutputStream(file);
        try {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
