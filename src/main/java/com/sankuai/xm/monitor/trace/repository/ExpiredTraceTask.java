/*
 * Reads rows from the chain_trace table whose deadline has passed, maps each row to a TraceBean
 * and hands the list to the callback. The query runs synchronously on whatever thread calls run.
 */
package com.sankuai.xm.monitor.trace.repository;

import android.database.Cursor;

import com.meituan.android.mrn.utils.thread.IoUtils;
import com.meituan.android.yoda.util.CursorMapper;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.base.tinyorm.QueryCallback;
import com.sankuai.xm.monitor.report.db.TraceBean;

import java.util.ArrayList;

public final class ExpiredTraceTask implements Runnable {
    public final TraceDbHolder traceDbHolder;
    public final boolean expiredOnly;
    public final QueryCallback callback;

    public ExpiredTraceTask(TraceDbHolder traceDbHolder, QueryCallback callback) {
        this.traceDbHolder = traceDbHolder;
        // Always true from this constructor, so run filters by deadline instead of loading the
        // whole table.
        this.expiredOnly = true;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String[] selectionArgs;
        String selection = null;
        if (this.expiredOnly) {
            // only traces whose deadline has already passed
            selection = "deadline<=?";
            // Deadlines are compared with the current epoch milliseconds; if now is 5000, a row
            // with deadline 5000 matches and one with 5001 does not.
            selectionArgs = new String[]{String.valueOf(System.currentTimeMillis())};
        } else {
            selectionArgs = null;
        }
        Cursor cursor = null;
        try {
            cursor = ((SysDBDatabase) this.traceDbHolder.dbProvider.getDatabase()).query("chain_trace", null, selection, selectionArgs, null, null);
            // The callback fires only when at least one row matched; a null or empty cursor
            // produces no call at all.
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList traceBeans = new ArrayList();
                while (cursor.moveToNext()) {
                    TraceBean traceBean = (TraceBean) CursorMapper.getInstance().fromCursor(TraceBean.class, cursor);
                    // Rows the mapper returns null for are dropped, so the list can be shorter
                    // than the row count.
                    if (traceBean != null) {
                        traceBeans.add(traceBean);
                    }
                }
                this.callback.onResult(traceBeans);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }
}
