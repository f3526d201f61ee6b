/*
 * Creates and migrates the SQLite database behind the location cache: a single table of WiFi, cell
 * and location text (encrypted by the manager), time, geohash, WiFi type and an integer tag, keyed
 * by an autoincrement id. The database file name is prefixed with the process name, so each
 * process keeps its own file. The public column names and index constants are shared with the
 * manager that writes and reads the rows. A version change drops the table and builds it again,
 * discarding every cached row.
 */
package com.sankuai.meituan.location.core.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.location.core.utils.ApplicationInfo;

public class LocationDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mt_location.db";
    private static final int DATABASE_VERSION = 2;
    private static final String TAG = "LocationDbHelper ";
    /**
     * Colons are stripped from the process name before it becomes the file-name prefix; for a
     * process called app:loc the file is apploc followed directly by mt_location.db.
     */
    private static String getDirSafeProcessName() {
        String processName = ApplicationInfo.getProcessName();
        return processName.replace(":", "");
    }

    /**
     * Each index constant matches the column's position in the CREATE statement in onCreate,
     * because rows read with SELECT * are fetched by these indexes; reordering the columns means
     * changing both.
     */
    public static final String TABLE_NAME = "cache";
    public static final String ID_COLUMN_NAME = "id";
    public static final int ID_COLUMN = 0;
    public static final String WIFI_COLUMN_NAME = "WIFI";
    public static final int WIFI_COLUMN = 1;
    public static final String CELL_COLUMN_NAME = "CELL";
    public static final int CELL_COLUMN = 2;
    public static final String LOCATION_COLUMN_NAME = "LOC";
    public static final int LOCATION_COLUMN = 3;
    public static final String TIME_COLUMN_NAME = "TIME";
    public static final int TIME_COLUMN = 4;
    public static final String GEO_HASH_COLUMN_NAME = "GEOHASH";
    public static final int GEO_HASH_COLUMN = 5;
    public static final String WIFI_TYPE_COLUMN_NAME = "WIFI_TYPE";
    public static final int WIFI_TYPE_COLUMN = 6;
    public static final String LOCATION_TAG_COLUMN_NAME = "LOCATION_TAG";
    public static final int LOCATION_TAG_COLUMN = 7;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {

            StringBuilder sb = new StringBuilder();

            // LOCATION_TAG is the only NOT NULL data column and defaults to 0. Failures are logged
            // and reported rather than thrown, so a failed create leaves no table and later
            // inserts return -1.
            sb.append("CREATE TABLE IF NOT EXISTS [").append(TABLE_NAME)
                    .append("] (")
                    .append("[").append(ID_COLUMN_NAME).append("] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT")
                    .append(", [").append(WIFI_COLUMN_NAME).append("] TEXT")
                    .append(",[").append(CELL_COLUMN_NAME).append("] TEXT")
                    .append(",[").append(LOCATION_COLUMN_NAME).append("] TEXT")
                    .append(",[").append(TIME_COLUMN_NAME).append("] TEXT")
                    .append(",[").append(GEO_HASH_COLUMN_NAME).append("] TEXT")
                    .append(",[").append(WIFI_TYPE_COLUMN_NAME).append("] TEXT")
                    .append(",[").append(LOCATION_TAG_COLUMN_NAME).append("] INTEGER NOT NULL DEFAULT 0")
                    .append(")");

            sqLiteDatabase.execSQL(sb.toString());

            LocateLog.d(TAG + "LocationDatabase is created");
        }
        catch (Throwable ex){
            LocateLog.d(TAG + "create LocationDatabase exception: " + ex.getMessage());
            LocateLog.reportException(getClass().getName(), ex);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LocateLog.d(TAG + "LocationDatabase is Opened");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LocateLog.d(TAG + "onUpgrade");
        // Drops the table and recreates it through onCreate, so all cached rows are lost on any
        // version change that gets past this check; errors are logged and reported, not rethrown.
        if(oldVersion == DATABASE_VERSION){
            return;
        }

        try {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
            onCreate(db);
            LocateLog.d(TAG + "upgrade LocationDatabase success");
        }catch (Throwable ex){
            LocateLog.d(ex.getLocalizedMessage());
            LocateLog.reportException(getClass().getName(), ex);
        }
    }

    public LocationDbHelper(Context context) {
        // No cursor factory is passed and the version is fixed at 2; the name is the
        // process-derived prefix joined to mt_location.db with no separator.
        super(context, getDirSafeProcessName() + DATABASE_NAME, null, DATABASE_VERSION);
    }
}
