package com.daltedex.cookbook.uploadpage.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One video row of the media store, as the video list shows it.
 */
public class MediaItem {
    /**
     * 30 * 1024 * 1024 bytes, the largest video the preview screen uploads.
     */
    private static final long MAX_VIDEO_SIZE = 30 * 1024 * 1024;

    public long id;
    /**
     * In milliseconds.
     */
    public long duration;
    /**
     * In bytes.
     */
    public long size;

    public static MediaItem valueOf(Cursor cursor) {
        MediaItem item = new MediaItem();
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        item.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        item.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        return item;
    }

    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isVideoValid() {
        return size <= MAX_VIDEO_SIZE;
    }
}
