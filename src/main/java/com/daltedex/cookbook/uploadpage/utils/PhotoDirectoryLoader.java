package com.daltedex.cookbook.uploadpage.utils;

import android.content.CursorLoader;
import android.provider.MediaStore;

import com.daltedex.cookbook.CookbookEntry;

/**
 * Loads the device's videos from the media store, newest first, with the columns MediaItem reads.
 */
public class PhotoDirectoryLoader extends CursorLoader {
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE};

    public PhotoDirectoryLoader() {
        super(CookbookEntry.getAppContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }
}
