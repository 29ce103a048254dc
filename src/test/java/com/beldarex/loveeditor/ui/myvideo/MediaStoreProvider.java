/*
 * Serves an in-memory list of rows as a content provider for Robolectric tests. query ignores uri,
 * projection, selection and sort order and returns every row in insertion order under the fixed
 * six columns. Tests fill the package-visible list directly.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The host's media store for tests: video rows in memory; delete takes "_id=?" with the id. */
public class MediaStoreProvider extends ContentProvider {
    static final String[] COLUMNS = {"_id", "_display_name", "tags", "datetaken", "duration", "_data"};
    /**
     * Each array must follow COLUMNS order, because MatrixCursor.addRow maps values by position.
     */
    final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        if ("_id=?".equals(selection)) {
            // Ids are compared as text, so a Long id 1 matches the argument "1". Any other
            // selection deletes nothing and returns 0.
            rows.removeIf(row -> String.valueOf(row[0]).equals(args[0]));
        }
        return before - rows.size();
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
