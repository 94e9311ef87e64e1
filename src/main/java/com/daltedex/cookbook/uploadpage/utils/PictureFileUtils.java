package com.daltedex.cookbook.uploadpage.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureFileUtils {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * A new file for the camera to write to: a video (TYPE_VIDEO) or a picture. An empty fileName
     * gets a name from the current time, and an empty outputCameraPath means the camera folder
     * (DCIM/Camera), where the media store finds it.
     */
    public static File createCameraFile(Context context, int type, String fileName, String outputCameraPath) {
        File dir = TextUtils.isEmpty(outputCameraPath)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                : new File(outputCameraPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (TextUtils.isEmpty(fileName)) {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
            fileName = type == TYPE_VIDEO ? "VID_" + time + ".mp4" : "IMG_" + time + ".jpg";
        }
        return new File(dir, fileName);
    }

    /**
     * The size of the picture at path (outWidth, outHeight), read without decoding it; null when
     * it cannot be decoded.
     */
    public static BitmapFactory.Options getPicOption(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? options : null;
    }
}
