package com.daltedex.cookbook.uploadpage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's media store (authority "media") as the tests need it: video rows (id, duration,
 * size, file path) and picture rows (id, file path), each answered for its collection URI and for
 * its item URI. A new video is announced to the cursors of its collection.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList(MediaStore.MediaColumns._ID,
            MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA);
    private final List<Object[]> mVideos = new ArrayList<>();
    private final List<Object[]> mImages = new ArrayList<>();

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public void addVideo(long id, long durationMs, long size, String path) {
        mVideos.add(new Object[]{id, durationMs, size, path});
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    /** The item URI of the new picture, as an album app returns it. */
    public Uri addImage(long id, String path) {
        mImages.add(new Object[]{id, 0L, new java.io.File(path).length(), path});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPath().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath());
        List<Object[]> rows = video ? mVideos : mImages;
        String last = uri.getLastPathSegment();
        long id = last.matches("\\d+") ? Long.parseLong(last) : -1;
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        for (Object[] row : rows) {
            if (id != -1 && (long) row[0] != id) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row[COLUMNS.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
