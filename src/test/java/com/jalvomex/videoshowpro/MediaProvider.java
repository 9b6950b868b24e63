/*
 * Content provider for tests. query answers from two static lists, audio when the URI path
 * contains "audio" and images otherwise; writes change nothing.
 */
package com.jalvomex.videoshowpro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

/** The host's MediaStore for tests: answers image and audio queries with files a test made. */
public class MediaProvider extends ContentProvider {
    /**
     * Static, so tests fill them before a query and Flow.photos clears them. Each row's length
     * must match the query's projection.
     */
    static final ArrayList<Object[]> images = new ArrayList<>();
    static final ArrayList<Object[]> audio = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Selection, arguments and sort order are ignored, so rows come back in the order they
        // were added.
        for (Object[] row : uri.getPath().contains("audio") ? audio : images) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // true reports a successful start, so Robolectric keeps the provider.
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
