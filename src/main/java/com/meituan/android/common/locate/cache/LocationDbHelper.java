package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Gears cache's database: one table of cached fixes, whose column order the reader relies on
 * (0 id, 1 wifi, 2 cell, 3 location, 4 time, 5 geohash, 6 wifi type, 7 location tag).
 */
public class LocationDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mt_locate_gears.db";
    private static final int DATABASE_VERSION = 1;

    public LocationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"MTLocationTableV2\" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "WIFI TEXT, CELL TEXT, LOC TEXT, TIME INTEGER, GEOHASH TEXT, WIFI_TYPE TEXT, LOCATION_TAG INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS \"MTLocationTableV2\"");
        onCreate(db);
    }
}
