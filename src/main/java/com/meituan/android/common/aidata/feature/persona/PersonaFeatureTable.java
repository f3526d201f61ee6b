/*
 * Names and creates the persona_feature table, keyed by feature name, with a text value and a tm
 * column.
 */
package com.meituan.android.common.aidata.feature.persona;

import com.meituan.android.common.aidata.database.DatabaseTable;
import com.meituan.android.common.aidata.database.TableDatabaseHelper;

/** The user's persona features: one row per feature, with its value and update time. */
public final class PersonaFeatureTable extends DatabaseTable<Object> {
    public static final String TABLE_NAME = "persona_feature";

    public PersonaFeatureTable(TableDatabaseHelper helper) {
        super(helper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        // With name as the primary key, each feature has at most one row, and a plain insert of a
        // name that is already stored is rejected by SQLite.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (name TEXT PRIMARY KEY, value TEXT, tm INTEGER)";
    }
}
