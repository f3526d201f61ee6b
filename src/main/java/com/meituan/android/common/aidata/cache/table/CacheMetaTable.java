/*
 * Names and creates the GestureTable of the cache database. Its rows have an autoincrement id plus
 * the columns req_id, seq, collect_id, report_id and tm.
 */
package com.meituan.android.common.aidata.cache.table;

import com.meituan.android.common.aidata.database.DatabaseTable;
import com.meituan.android.common.aidata.database.TableDatabaseHelper;

/** The gesture records: one row per gesture, with its request, sequence, collector and report. */
public final class CacheMetaTable extends DatabaseTable<Object> {
    public static final String TABLE_NAME = "GestureTable";

    public CacheMetaTable(TableDatabaseHelper helper) {
        super(helper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        // IF NOT EXISTS lets the statement run on a database that already holds the table without
        // failing; an existing table keeps its old columns.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " req_id TEXT, seq INTEGER, collect_id INTEGER, report_id TEXT, tm INTEGER)";
    }
}
