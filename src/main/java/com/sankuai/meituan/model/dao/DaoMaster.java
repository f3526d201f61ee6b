/*
 * Defines the SQLite schema version, 470, for nine DAO tables. OpenHelper creates all of them when
 * the database is first made. DevOpenHelper handles any version change by dropping them and
 * calling onCreate again, so stored rows do not survive an upgrade.
 */
package com.sankuai.meituan.model.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.b_2;

public class DaoMaster extends b_2 {

    public static final int SCHEMA_VERSION = 470;

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        protected OpenHelper() {
            // A null name makes SQLiteOpenHelper use an in-memory database rather than a file.
            super(null, null, (SQLiteDatabase.CursorFactory) null, SCHEMA_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            PoiDao.createTable(db);
            PoiAlbumsDao.createTable(db);
            DealAlbumDao.createTable(db);
            DealDao.createTable(db);
            DealPitchHtmlDao.createTable(db);
            CityDao.createTable(db);
            PoiCommentStateDao.createTable(db);
            PoiFavoriteDao.createTable(db);
            OrderDao.createTable(db);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        // Drops all tables and creates them again
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The old and new versions are ignored; every version change wipes the data in the
            // same way.
            PoiDao.dropTable(db);
            PoiAlbumsDao.dropTable(db);
            DealAlbumDao.dropTable(db);
            DealDao.dropTable(db);
            DealPitchHtmlDao.dropTable(db);
            CityDao.dropTable(db);
            PoiCommentStateDao.dropTable(db);
            PoiFavoriteDao.dropTable(db);
            OrderDao.dropTable(db);
            onCreate(db);
        }
    }

}
