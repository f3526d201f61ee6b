package com.sankuai.xm.base.tinyorm;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps one kind of object to its table: the table's schema, the values of a row to insert or
 * update, the object a row holds, and the condition that finds the object's row.
 */
public interface TableProxy<T> {
    TableInfo create(T object);

    ContentValues insert(T object);

    T query(Cursor cursor);

    ContentValues update(T object, String[] columns);

    String where(T object);
}
