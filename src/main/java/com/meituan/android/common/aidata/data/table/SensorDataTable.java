package com.meituan.android.common.aidata.data.table;

import android.database.sqlite.SQLiteDatabase;

import com.meituan.android.common.aidata.database.DatabaseTable;
import com.meituan.android.common.aidata.database.TableDatabaseHelper;

/** The sensor readings: one row per reading, with its sensor type, values and time. */
public final class SensorDataTable extends DatabaseTable<Object> {
    public static final String TABLE_NAME = "sensor_data";

    public SensorDataTable(TableDatabaseHelper helper) {
        super(helper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, value TEXT, tm INTEGER)";
    }

    /** Indexes the readings by time once the table exists. */
    public void onDatabaseCreate(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS sensor_data_tm ON " + TABLE_NAME + " (tm)");
    }
}
