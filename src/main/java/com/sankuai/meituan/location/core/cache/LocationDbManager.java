/*
 * Keeps an encrypted cache of location results in the helper's table, with worker-thread
 * operations to insert, read and prune rows. Each operation lazily creates the helper and opens a
 * writable database into the shared db field; the insert, delete and read methods close it again
 * in their finally blocks, so the connection is reopened for every operation. Reading walks every
 * row, decrypts the WiFi, cell and location text, wraps each row as a DbCache and adds its native
 * handle to a DbCacheInfo whose handle queryAll returns. Pruning keeps the newest rows, deletes by
 * condition or drops rows older than a time limit. Insert outcomes can be reported with the DbType
 * string.
 */
package com.sankuai.meituan.location.core.cache;

import static com.sankuai.meituan.location.core.cache.LocationDbHelper.CELL_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.CELL_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.GEO_HASH_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.GEO_HASH_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.ID_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.ID_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.LOCATION_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.LOCATION_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.LOCATION_TAG_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.LOCATION_TAG_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.TABLE_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.TIME_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.TIME_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.WIFI_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.WIFI_COLUMN_NAME;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.WIFI_TYPE_COLUMN;
import static com.sankuai.meituan.location.core.cache.LocationDbHelper.WIFI_TYPE_COLUMN_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.sankuai.meituan.location.core.ContextProvider;
import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.location.core.report.MTLocationReport;
import com.sankuai.meituan.location.core.utils.EncryptUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationDbManager {
    private static final String TAG = "LocationDbManager ";
    private final Context context;
    private LocationDbHelper helper;
    /**
     * Shared by every method; once one of them closes it, the isOpen check makes the next one open
     * a fresh writable database.
     */
    private volatile SQLiteDatabase db;

    /**
     * The type string of each constant is what reportInsertResult sends as gearsType.
     */
    public enum DbType {
        POST("post"),
        POST_AFTER_DB("post_after_db"),
        GPS_GEO("gps_geo");

        public String getType() {
            return type;
        }

        private final String type;

        DbType(String type) {
            this.type = type;
        }
    }

    LocationDbManager(){
        this.context = ContextProvider.getContext();
    }

    /**
     * Inserts one row, then records the new row id against cacheId in DbCacheInfo. When id is
     * positive, the older row with that id is deleted afterwards, so a failed insert never loses
     * the existing entry.
     */
    @WorkerThread
    private void addDbCache(long cacheId, long timeStamp, String locationInfo, String geoHash, String gw,
                           String cell, String wifiType, int fromStrategy, int locationTag, long id, boolean isReportInsertResult) {
        try {
            ContentValues cv = new ContentValues();
            cv.clear();
            DbType dbType = getDbType(fromStrategy);
            // GPS_GEO rows, which means every fromStrategy other than 0 or 1, leave WIFI and CELL
            // as NULL; the reader turns those into empty strings.
            if (dbType != DbType.GPS_GEO) {
                cv.put(WIFI_COLUMN_NAME, encryptStr(gw));
                cv.put(CELL_COLUMN_NAME, encryptStr(cell));
            }
            cv.put(LOCATION_COLUMN_NAME, encryptStr(locationInfo));
            cv.put(TIME_COLUMN_NAME, String.valueOf(timeStamp));
            cv.put(GEO_HASH_COLUMN_NAME, geoHash);
            cv.put(WIFI_TYPE_COLUMN_NAME, wifiType);
            cv.put(LOCATION_TAG_COLUMN_NAME, locationTag);

            if (helper == null) {
                helper = new LocationDbHelper(context);
            }
            if(db == null || !db.isOpen())
            {
                db = helper.getWritableDatabase();
            }
            long insertResult = db.insert(TABLE_NAME, null, cv);

            // A -1 result runs the diagnostics and returns without reporting, though the finally
            // block still closes the database.
            if (insertResult == -1) {
                checkDbInsertError(cv);
                return;
            } else {
                DbCacheInfo.setDbId(cacheId, insertResult);
                LocateLog.d(TAG + "insert id = " + insertResult + " with tag = " + locationTag + " into db");
            }

            // Deleting after a successful insert turns the pair into a replacement: the new row
            // gets a fresh id and the old one goes away.
            if (id > 0) {
                int delete_result = db.delete(TABLE_NAME, ID_COLUMN_NAME + " = ?", new String[]{String.valueOf(id)});
                LocateLog.d(TAG + "delete id = " + id + " " + (delete_result == 1 ? "success" : "failed") + " from db");
            }

            LocateLog.d(TAG + "insert " + insertResult + " into db");
            reportInsertResult(insertResult, dbType.getType(), "0", isReportInsertResult);

            LocateLog.d(TAG + "addInfo success");

        } catch (Throwable e) {
            // -1001 marks a thrown exception, as distinct from the -1 that insert returns on
            // failure.
            reportInsertResult(-1001, getDbType(fromStrategy).getType(), e.getLocalizedMessage(), isReportInsertResult);
            LocateLog.d(TAG + "addInfo exception :" + e.getMessage());
        } finally {
            closeDB();
        }
    }

    private void checkDbInsertError(ContentValues cv) {
        LocateLog.d(TAG + "checkDbInsertError db.insert failed with -1");
        LocateLog.d(TAG + "checkDbInsertError Database is read-only: " + (db.isReadOnly()));
        // 验证表是否存在
        String tableQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        android.database.Cursor tableCursor = db.rawQuery(tableQuery, new String[]{TABLE_NAME});
        boolean tableExists = (tableCursor != null && tableCursor.getCount() > 0);
        if (tableCursor != null) tableCursor.close();
        LocateLog.d(TAG + "checkDbInsertError Table exists: " + tableExists);
        // 获取表结构
        android.database.Cursor schemaCursor = db.rawQuery("PRAGMA table_info(" + TABLE_NAME + ")", null);
        if (schemaCursor != null) {
            StringBuilder schema = new StringBuilder();
            schema.append("Table structure: ");
            while (schemaCursor.moveToNext()) {
                String columnName = schemaCursor.getString(1);
                String columnType = schemaCursor.getString(2);
                String notNull = schemaCursor.getString(3);
                schema.append(columnName).append(" ")
                        .append(columnType).append(" NOT NULL:")
                        .append(notNull).append("; ");
            }
            schemaCursor.close();
            LocateLog.d(TAG + "checkDbInsertError " + schema.toString());
        }
        // 没有事务处理，直接尝试使用数据库插入并输出结果
        try {
            long insertThrowResult = db.insertOrThrow(TABLE_NAME, null, cv);
            LocateLog.d(TAG + "insertOrThrow result: " + insertThrowResult);
        } catch (Exception e) {
            LocateLog.d(TAG + "insertOrThrow exception: " + e.getMessage());
        }
    }

    /**
     * Deletes every row and, unlike the other operations, leaves the database open; when called
     * from deleteExcessData, that method's finally block closes it.
     */
    @WorkerThread
    private void clearDbData(){
        try
        {
            if(helper == null)
            {
                helper = new LocationDbHelper(this.context);
            }
            if(db == null || !db.isOpen())
            {
                db = helper.getWritableDatabase();
            }
            db.delete(TABLE_NAME, null, null);
        }
        catch (Throwable e)
        {
            LocateLog.d(TAG + "queryTheCursor exception: " + e.getMessage());
        }
    }

    /**
     * where is a raw SQL condition used without bound arguments. The preliminary query opens the
     * database, and if it fails the method returns with nothing deleted.
     */
    private void deleteData(String where) {
        if (TextUtils.isEmpty(where)) {
            return;
        }

        Cursor cursor = queryTheCursor(where);
        if (cursor == null) {
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append("DELETE FROM ").append("\"").append(TABLE_NAME).append("\"").append(" WHERE ").append(where);
            int affect_rows = db.delete(TABLE_NAME, where, null);
            LocateLog.d(TAG + "deleteData affect " + affect_rows + " rows");
        } catch (Throwable e) {
            LocateLog.d(TAG + "deleteData " + where + " error: " + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }
    }

    /**
     * Keeps only the newest maxCount rows that match where, treating cursor order as ascending id
     * order because no ORDER BY is given. Example: 10 matching rows and maxCount 3 move the cursor
     * to position 6, read that row's id and delete every matching row with an id at or below it,
     * leaving 3. A negative maxCount moves past the last row, so nothing is deleted.
     */
    @WorkerThread
    private void deleteExcessData(int maxCount, String where) {
        // With no limit and no condition the whole table is cleared; execution continues, the
        // following query finds 0 rows and returns early.
        if (maxCount == 0 && TextUtils.isEmpty(where)) {
            clearDbData();
        }

        Cursor cursor = queryTheCursor(where);
        if (cursor == null) {
            return;
        }
        try {
            int count = cursor.getCount();
            if (count <= maxCount) {
                return;
            }
            boolean result;
            result = cursor.moveToPosition(count - maxCount - 1);
            if (!cursor.isAfterLast() && result) {
                // Column 0 is the id, because the query selects all columns in table order.
                int maxId = cursor.getInt(0);
                StringBuilder sb = new StringBuilder();
                sb.setLength(0);
                sb.append("DELETE FROM ").append("\"").append(TABLE_NAME).append("\"").append(" WHERE ");
                if (!TextUtils.isEmpty(where)) {
                    sb.append(where).append(" AND ");
                }
                sb.append(ID_COLUMN_NAME).append(" <= ").append(maxId);
                db.execSQL(sb.toString());
            }
        } catch (Throwable e) {
            LocateLog.d(TAG + "deleteExcessData " + where + " error: " + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }
    }

    /**
     * Scans every row and deletes rows whose TIME is older than the threshold, matching on the
     * TIME value, so every row sharing that timestamp goes in one delete. An error on one row is
     * logged and the scan moves on; a threshold of 0 deletes nothing, because isOverCache returns
     * false.
     */
    @WorkerThread
    private void deleteExpireInfo(long timeThreshold) {
        Cursor cursor = queryTheCursor();
        if (cursor == null) {
            return;
        }
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // TIME is stored as TEXT, and getLong converts the stored digits back to the
                    // millisecond value.
                    long time = cursor.getLong(TIME_COLUMN);
                    if (isOverCache(time, timeThreshold)) {
                        db.delete(TABLE_NAME, TIME_COLUMN_NAME + " = ?",
                                new String[]{String.valueOf(time)});
                    }
                } catch (Throwable e) {
                    LocateLog.d(TAG + "delete overdue Location error: " + e.getMessage());
                }
                cursor.moveToNext();
            }
        } catch (Throwable e) {
            LocateLog.d(TAG + "delete Location error: " + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }
    }

    /**
     * Encryption and decryption both derive their key through the same getSecretKey call, so rows
     * stay readable only while both sides use the same key.
     */
    private String encryptStr(String plainText){
        String encryptRe = EncryptUtils.encrypt(plainText,
                EncryptUtils.getSecretKey("YOUR_SECRET_KEY"));
        LocateLog.d(TAG + "encryptStrRe = " + encryptRe);
        return encryptRe;
    }

    /**
     * 0 maps to POST, 1 to POST_AFTER_DB and any other value to GPS_GEO.
     */
    private DbType getDbType(int fromStrategy) {
        DbType dbType;
        switch (fromStrategy) {
            case 0:
                dbType = DbType.POST;
                break;
            case 1:
                dbType = DbType.POST_AFTER_DB;
                break;
            default:
                dbType = DbType.GPS_GEO;
        }
        return dbType;
    }

    private String decryptStr(String cipherText){
        String decryptRe = EncryptUtils.decrypt(cipherText,
                EncryptUtils.getSecretKey("YOUR_SECRET_KEY"));
        LocateLog.d(TAG + "decryptStrRe = " + decryptRe);
        return decryptRe;
    }

    /**
     * Fills info with one DbCache per row. A row that throws while being read is skipped and the
     * rest are still read. The cursor and database are closed only when a cursor was obtained.
     */
    private void getInfoFromDB(DbCacheInfo info) {
        Cursor cursor = null;
        try {
            cursor = queryTheCursor();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        long id = cursor.getLong(ID_COLUMN);
                        // getString gives null for SQL NULL, and TextUtils.isEmpty treats null as
                        // empty, so NULL columns become "" before decryption.
                        String wifi = TextUtils.isEmpty(cursor.getString(WIFI_COLUMN)) ? "" : cursor.getString(WIFI_COLUMN);
                        String cell = TextUtils.isEmpty(cursor.getString(CELL_COLUMN)) ? "" : cursor.getString(CELL_COLUMN);
                        String location = TextUtils.isEmpty(cursor.getString(LOCATION_COLUMN)) ? "" : cursor.getString(LOCATION_COLUMN);
                        long time = cursor.getLong(TIME_COLUMN);
                        String geoHash = TextUtils.isEmpty(cursor.getString(GEO_HASH_COLUMN)) ? "" : cursor.getString(GEO_HASH_COLUMN);
                        String wifiType = TextUtils.isEmpty(cursor.getString(WIFI_TYPE_COLUMN)) ? "" : cursor.getString(WIFI_TYPE_COLUMN);
                        int locType = cursor.getInt(LOCATION_TAG_COLUMN);
                        DbCache dbCache = new DbCache(id, time, decryptStr(location),
                                geoHash, decryptStr(wifi), decryptStr(cell), wifiType, locType);

                        info.addDbCache(dbCache.getNativeHandle());
                    } catch (Throwable e) {
                        LocateLog.d(TAG + "getInfoFromDB Exception: " + e.getMessage());
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            LocateLog.d(TAG + "getInfo failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    closeDB();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @WorkerThread
    private void keepLatestRecords(int maxCount, String where) {
        deleteExcessData(maxCount, where);
    }

    @WorkerThread
    private void remove(String where) {
        deleteData(where);
    }

    @WorkerThread
    private void removeAll(String where) {
        // With an empty where this clears the table through clearDbData; with a condition it goes
        // through the maxCount 0 path, which deletes matching rows up to the last one's id.
        deleteExcessData(0, where); // 直接删除所有匹析记录
    }

    @WorkerThread
    private void removeByTime(long timeThreshold) {
        deleteExpireInfo(timeThreshold);
    }

    /**
     * Returns the native handle of a freshly filled DbCacheInfo; an empty or unreadable table
     * still yields a handle, with no rows added.
     */
    @WorkerThread
    private long queryAll() {
        final DbCacheInfo info = new DbCacheInfo();
        getInfoFromDB(info);
        LocateLog.d(TAG + "queryAll: " + info.getNativeHandle());
        return info.getNativeHandle();
    }

    /**
     *获得所有信息
     */
    @WorkerThread
    private Cursor queryTheCursor() {
        // Returns an open cursor over all rows, or null on failure; the caller must close both the
        // cursor and the database.
        try {
            if(helper == null)
            {
                helper = new LocationDbHelper(this.context);
            }
            if(db == null || !db.isOpen())
            {
                db = helper.getWritableDatabase();
            }
            return db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        }
        catch (Throwable e){
            LocateLog.d(TAG + "queryTheCursor exception: " + e.getMessage());
        }
        return null;
    }

    /**
     *按条件查询信息
     */
    @WorkerThread
    public Cursor queryTheCursor(String where) {
       // A null where selects every row; the database stays open for the caller, who closes it
       // along with the cursor.
       try{

           if(helper == null)
           {
                helper = new LocationDbHelper(this.context);
           }
           if(db == null || !db.isOpen())
           {
                db = helper.getWritableDatabase();
           }
           Cursor cursor = db.query(TABLE_NAME, null, where, null, null, null, null);
           return cursor;
        }catch (Throwable e) {
           LocateLog.d(TAG + "queryTheCursor exception: " + e.getMessage());
       }
       return null;
    }

    /**
     * Does nothing when the database is null or already closed; close errors are logged, not
     * thrown.
     */
    @WorkerThread
    public void closeDB() {
        try {
            if (null != db && db.isOpen()) {
                db.close();
                LocateLog.d(TAG + "db closed");
            }
        } catch (Throwable throwable) {
            LocateLog.d("Gears close database exception: " + throwable.getMessage());
        }
    }

    /**
     * Strictly greater than the limit counts as expired. Example: now 10000, cacheTime 4000 and
     * limit 5000 give an age of 6000, which is over 5000, so the result is true; an age of exactly
     * 5000 is not over. A limit of 0 turns expiry off.
     */
    public boolean isOverCache(long cacheTime, long cacheLimitTime) {
        if (cacheLimitTime == 0) return false;
        boolean isOverCache = false;
        if (System.currentTimeMillis() - cacheTime > cacheLimitTime) {
            isOverCache = true;
        }
        LocateLog.d("isOverCache:" + (System.currentTimeMillis() - cacheTime) + "," + cacheLimitTime + ", time:" + cacheTime);
        return isOverCache;
    }

    /**
     * Sends nothing unless isReportOpen is set. On success result is the new row id and error is
     * "0"; on exception result is -1001 and error is the exception message.
     */
    private void reportInsertResult(long result, String dbType, String error, boolean isReportOpen) {
        if (isReportOpen) {
            Map<String, String> params = new ConcurrentHashMap<>();
            params.put("reportInsertResultTime", String.valueOf(System.currentTimeMillis()));
            params.put("insertResult", String.valueOf(result));
            params.put("gearsType", dbType);
            params.put("error", String.valueOf(error));
            MTLocationReport.reportToBabelRT("maplocatesdksnapshot", "maplocatesdksnapshot", params);
        }
    }
}
