/*
 * Thin delegates onto the shared OrmHelper: insertAddition stores a message addition through its
 * annotation-driven insert, and readRow casts the reflected row object to the requested type.
 */
package com.meituan.android.yoda.util;

import android.database.Cursor;

import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.message.bean.MsgAddition;

/** The message-addition side of the IM SDK's object-table mapper (see OrmHelper). */
public final class OrmMapper {
    private static final OrmMapper INSTANCE = new OrmMapper();

    private OrmMapper() {
    }

    public static OrmMapper instance() {
        return INSTANCE;
    }

    public long insertAddition(SysDBDatabase db, MsgAddition addition) {
        return OrmHelper.getInstance().insert(db, addition);
    }

    @SuppressWarnings("unchecked")
    public <T> T readRow(Class<T> type, Cursor cursor) {
        // The cast is unchecked, and a null from fromCursor passes through as null.
        return (T) OrmHelper.getInstance().fromCursor(type, cursor);
    }
}
