/*
 * Names and creates the BaseTable of the cache database. Its rows have an autoincrement id plus
 * the columns msid, req_id, seq, category, cid, bid, nm, tm and duration.
 */
package com.meituan.android.common.aidata.cache.table;

import com.meituan.android.common.aidata.database.DatabaseTable;
import com.meituan.android.common.aidata.database.TableDatabaseHelper;

/** The stored events: one row per event, with its session, request, sequence and time. */
public final class CacheTable extends DatabaseTable<Object> {
    public static final String TABLE_NAME = "BaseTable";

    public CacheTable(TableDatabaseHelper helper) {
        super(helper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        // Because of IF NOT EXISTS, running this again on an existing table changes nothing, so a
        // new column here never reaches a table that already exists.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " msid TEXT, req_id TEXT, seq INTEGER, category TEXT, cid TEXT, bid TEXT, nm TEXT,"
                + " tm INTEGER, duration INTEGER)";
    }
}
