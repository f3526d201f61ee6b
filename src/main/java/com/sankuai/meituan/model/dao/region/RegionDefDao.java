/*
 * Describes the def table of regions for greenDAO, keyed by a Long id, and builds or removes that
 * table with raw SQL; DaoMaster's helpers call createTable on first creation and dropTable before
 * rebuilding.
 */
package com.sankuai.meituan.model.dao.region;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class RegionDefDao extends AbstractDao<RegionDef, Long>
{

    public static class Properties
    {

        public static final Property Id = new Property();
        public static final Property Name = new Property();
        public static final Property Fullname = new Property();
        public static final Property Level = new Property();

        public Properties()
        {
        }
    }


    public static final String TABLENAME = "def";

    public static void createTable(SQLiteDatabase sqlitedatabase) {
        StringBuilder builder = new StringBuilder("CREATE TABLE ");
        // The empty-string append leaves the table name as 'def' (.
        StringBuilder builder1 = builder.append((new StringBuilder()).append("").append("'def' (").toString());
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, which matches the Long key type.
        StringBuilder builder2 = builder1.append("'ID' INTEGER PRIMARY KEY ,");
        StringBuilder builder3 = builder2.append("'NAME' TEXT,");
        StringBuilder builder4 = builder3.append("'LEVEL' INTEGER,");
        StringBuilder builder5 = builder4.append("'FULLNAME' TEXT);");
        sqlitedatabase.execSQL(builder5.toString());
    }

    public static void dropTable(SQLiteDatabase sqlitedatabase)
    {
        // IF EXISTS makes dropping a table that was never created a no-op instead of an error.
        sqlitedatabase.execSQL((new StringBuilder("DROP TABLE ")).append("IF EXISTS ").append("'def'").toString());
    }
}
