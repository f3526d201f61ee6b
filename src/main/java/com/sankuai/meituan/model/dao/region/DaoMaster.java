/*
 * Holds the region database schema version and its SQLiteOpenHelper subclasses: OpenHelper builds
 * the def and link tables when the database is first created, and DevOpenHelper answers an upgrade
 * by dropping both tables and rebuilding them through the same onCreate.
 */
package com.sankuai.meituan.model.dao.region;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;

public class DaoMaster extends AbstractDaoMaster
{
    /**
     * SQLiteOpenHelper compares this with the version stored in the database and calls onUpgrade
     * when this one is higher.
     */
    public static final int SCHEMA_VERSION = 1;

    public static abstract class OpenHelper extends SQLiteOpenHelper
    {

        protected OpenHelper()
        {
            super((Context) null, (String) null, (SQLiteDatabase.CursorFactory) null, SCHEMA_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase database)
        {
            RegionDefDao.createTable(database);
            RegionLinkDao.createTable(database);
        }
    }

    public static class DevOpenHelper extends OpenHelper
    {

        // Drops all tables and recreates them, discarding existing data.
        @Override
        public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
        {
            RegionDefDao.dropTable(sqlitedatabase);
            RegionLinkDao.dropTable(sqlitedatabase);
            onCreate(sqlitedatabase);
        }
    }
}
