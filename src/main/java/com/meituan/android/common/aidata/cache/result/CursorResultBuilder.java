/*
 * Is itself the list of rows: append converts each cursor row into a CacheResult whose columns
 * keep the cursor's names and order, and build returns this same list, so rows appended after
 * build still show in it.
 */
package com.meituan.android.common.aidata.cache.result;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Collects the rows of query cursors as CacheResults.
 */
public final class CursorResultBuilder extends ArrayList<CacheResult> {

    /** Adds every row of the cursor, reading from its first row. */
    public void append(Cursor cursor) {
        // A null or empty cursor adds nothing; moveToFirst also rewinds a cursor that has already
        // moved, so every row is read. The cursor is not closed here.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        String[] names = cursor.getColumnNames();
        do {
            CacheResult row = new CacheResult();
            for (int i = 0; i < names.length; i++) {
                Object value;
                // Each SQLite storage type maps to a Java value: INTEGER to Long, FLOAT to Double,
                // TEXT to String, BLOB to byte[]; NULL falls to default and becomes an empty
                // CacheValue.
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        value = cursor.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = cursor.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        value = cursor.getBlob(i);
                        break;
                    default:
                        value = null;
                }
                // Two columns with the same name collapse into one, keeping the first one's
                // position with the last one's value.
                row.put(names[i], new CacheValue(value));
            }
            add(row);
        } while (cursor.moveToNext());
    }

    /** The rows collected so far. */
    public java.util.List<CacheResult> build() {
        return this;
    }
}
