package com.daltedex.cookbook.uploadpage.utils;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.uploadpage.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

    /**
     * Always uses loader id 0. If a loader with that id already exists, it is reused rather than
     * starting a new query.
     */
    public static void getVideoList(final AppCompatActivity act, final MediaUtils.PhotoDirLoaderCallbacks callbacks) {
        act.getLoaderManager().initLoader(0, new Bundle(), callbacks);
    }


    public static class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private MediaUtils.PhotosResultCallback resultCallback;


        public PhotoDirLoaderCallbacks(MediaUtils.PhotosResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            // id and args are ignored; every call builds the same loader.
            return new PhotoDirectoryLoader();
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // With a null cursor the result callback is never invoked.
            if (cursor == null) {
                return;
            }
            // Every row becomes one item, so the callback may get an empty list. The cursor is
            // the loader's, which closes it and may deliver it again (e.g. to a recreated
            // activity), so it is read from its start and left open.
            long start = System.currentTimeMillis();
            List<MediaItem> mediaItems = new ArrayList<>();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                mediaItems.add(MediaItem.valueOf(cursor));
            }
            if (resultCallback != null) {
                resultCallback.onMediaLoadFinishCallback(mediaItems);
            }
            // Measured time covers both reading the rows and running the callback.
            TLog.i("", "image load time consume=[%d]", System.currentTimeMillis() - start);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }


    public interface PhotosResultCallback {
        void onMediaLoadFinishCallback(List<MediaItem> medias);
    }
}
