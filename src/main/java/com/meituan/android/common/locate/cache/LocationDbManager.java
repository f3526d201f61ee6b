/*
 * Keeps location records in the SQLite table MTLocationTableV2, with WIFI, CELL and LOC stored as
 * encrypted JSON next to plain TIME, GEOHASH, WIFI_TYPE and LOCATION_TAG columns, and hands them
 * back split into rows with and without WIFI. Each method shares one helper and one volatile
 * connection: it opens the connection lazily if it is null or closed, and most paths close it
 * again when done. requestGearsCache first runs deleteExpireInfo, then reads. That cleanup wipes
 * the table when the configured data version changes; otherwise it trims each WIFI group to its
 * count limit and deletes expired rows. Writes go through addInfo2DB and removeFromDb, which
 * report their results when configuration allows.
 */
package com.meituan.android.common.locate.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.GearsInfo;
import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.GeoMatchConfig;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.EncryptUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationDbManager {
    private static final String TAG = "LocationDbManager ";
    private final Context context;
    /**
     * Shared by every method here. It is opened on demand and closed by closeDB after each public
     * operation and cleanup step, so callers must not keep using it across those calls.
     */
    private volatile SQLiteDatabase db;
    private LocationDbHelper helper;
    /**
     * Set only by clearDbData. deleteExpireInfo reads it to decide whether the new data version
     * may be recorded.
     */
    private boolean dbCleared;
    /**
     * 限值
     */
    public static int gearsRecordsLimit = 100;
    public static SparseIntArray dbGearsRecordTagLimits =  GeoMatchConfig.DB_GEARS_RECORDS_TAG_LIMITS_DEFAULT;
    public static int geoRecordsLimit = 30;


    public LocationDbManager(Context context) {
        this.context = context;
        gearsRecordsLimit = GeoMatchConfig.getInstance(context).getDbGearsRecordsLimit();
        geoRecordsLimit = GeoMatchConfig.getInstance(context).getDbGeoRecordsLimit();
        dbGearsRecordTagLimits = GeoMatchConfig.getInstance(context).getDbGearsRecordTagLimits();
    }

    /**
     * 清空数据库操作。
     */
    @WorkerThread
    private void clearDbData() {
        // Reset first so that a wipe that throws leaves the flag false.
        dbCleared = false;
        try {
            if (this.helper == null) {
                helper = new LocationDbHelper(this.context);
            }
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            // A null where clause removes every row of the table.
            db.delete("MTLocationTableV2", null, null);
            dbCleared = true;
        } catch (Throwable e) {
            LogUtils.d(TAG + "queryTheCursor exception: " + e.getMessage());
        }
    }

    /**
     * 解密数据库数据
     */
    private String decryptStr(String cipherText) {
        // Derives the key from the same auth key as encryptStr, so a row only decrypts as it was
        // written while that auth key is unchanged.
        String decryptStrRe = EncryptUtils.decrypt(cipherText, EncryptUtils.getSecretKey(OverSeaInstance.getInstance().getAuthKey()));
        LogUtils.d(TAG + "decryptStrRe = " + decryptStrRe);
        return decryptStrRe;
    }

    /**
     * 删除多余数据
     */
    @WorkerThread
    private void deleteExcessData(int limit, String conditionPrefix) {
        // The cursor holds only rows whose WIFI matches the condition (" is null" or " is not
        // null"). That keeps the two groups trimmed independently.
        Cursor cursor = queryTheCursor(conditionPrefix);
        if (cursor == null) {
            return;
        }
        try {
            int count = cursor.getCount();
            if (count > limit) {
                // Reads the _id at position count - limit and deletes the group's rows with a
                // smaller _id. Example: count 130 and limit 100 gives position 30. When the cursor
                // lists rows in ascending _id order, the 30 rows before it go and 100 remain.
                boolean moveSuccess = cursor.moveToPosition(count - limit);
                if (!cursor.isAfterLast() && moveSuccess) {
                    int id = cursor.getInt(0);
                    StringBuilder where = new StringBuilder();
                    where.setLength(0);
                    where.append("DELETE FROM ").append("\"").append("MTLocationTableV2").append("\"").append(" WHERE ").append("WIFI").append(conditionPrefix).append(" AND ").append("_id").append(" < ").append(id);
                    db.execSQL(where.toString());
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "deleteExcessData " + conditionPrefix  + " error: "  + e.getMessage());
        } finally {
            cursor.close();
            // Closing here means the next query in deleteExpireInfo reopens the connection through
            // the helper.
            closeDB();
        }
    }

    /**
     * 删除数据。
     */
    @WorkerThread
    private void deleteExpireInfo() {
        int curDbVersion = getLocalDbVersion();
        int lastDbVersion = getLastLocalDbVersion();
        // 强制执行清理动作
        if (curDbVersion != -1 && curDbVersion != lastDbVersion) {
            clearDbData();
            // The version is saved only after a successful wipe, so a failed wipe is tried again
            // on the next call.
            if (!dbCleared) {
                return;
            }
            SharedPreferences preferences = CIPSCenter.getSharedPreferences(DB_DATA_VERSION);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putInt(DB_DATA_VERSION_STR, curDbVersion);
                    editor.apply();
                }
            }
            // After a wipe there is nothing left to trim or expire.
            return;
        }
        //超过指定数量的wifi数据去除，
        //超过指定数量的geo去除。
        deleteExcessData(gearsRecordsLimit, SELECTION_WIFI_IS_NOT_NULL);
        deleteExcessData(geoRecordsLimit, SELECTION_WIFI_IS_NULL);
        //删除过期数据
        Cursor cursor = queryTheCursor();
        if (cursor == null) {
            return;
        }
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // Index 4 is read as the timestamp and index 7 as the location tag, matching
                    // the table's column order. Tag 0 uses the normal expiry rule; any other tag
                    // uses the WH rule.
                    long timeStamp = cursor.getLong(4);
                    int locationTag = cursor.getInt(7);
                    if ((locationTag == 0 ? LocationDbUtil.isNormalCacheExpired(timeStamp) : LocationDbUtil.isWHCacheExpired(timeStamp))) {
                        String[] whereArgs = new String[]{String.valueOf(timeStamp)};
                        // The delete matches on TIME, so every row with that same timestamp is
                        // removed along with this one.
                        db.delete("MTLocationTableV2", "TIME" + " = ?", whereArgs);
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG + "delete overdue Location error: " + e.getMessage());
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "delete Location error: " + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }
    }

    /**
     * 加密数据库数据
     */
    private String encryptStr(String plainText) {
        // WIFI, CELL and LOC are written through this, and decryptStr reverses it.
        String encryptStrRe = EncryptUtils.encrypt(plainText, EncryptUtils.getSecretKey(OverSeaInstance.getInstance().getAuthKey()));
        LogUtils.d(TAG + "encryptStrRe = " + encryptStrRe);
        return encryptStrRe;
    }

    /**
     * 读取数据库数据，有wifi的放入wifiInfos，没有wifi的放入cellInfos。
     *
     * @param wifiInfos 有wifi的数据
     * @param cellInfos 没有wifi的数据
     */
    private ArrayList<GearsInfo> getInfoFromDB(ArrayList<GearsInfo> wifiInfos, ArrayList<GearsInfo> cellInfos) {
        // Fills the two caller-supplied lists in place. It returns wifiInfos on success and null
        // when opening or iterating fails; rows read before the failure stay in the lists.
        Cursor cursor = null;
        try {
            cursor = queryTheCursor();
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // Columns are read by index: 0 _id, 1 WIFI, 2 CELL, 3 LOC, 5 GEOHASH, 6
                    // WIFI_TYPE, 7 LOCATION_TAG.
                    int id = cursor.getInt(0);
                    String wifiForDecrypt = cursor.getString(1);
                    String cellForDecrypt = cursor.getString(2);
                    String locForDecrypt = cursor.getString(3);
                    String geoHash = cursor.getString(5);
                    String wifiType  = cursor.getString(6);
                    int locationTag = cursor.getInt(7);
                    GearsInfo info = LocationDbUtil.gearJsonToObject(decryptStr(wifiForDecrypt), decryptStr(cellForDecrypt), decryptStr(locForDecrypt));
                    // A row whose JSON cannot be turned into a GearsInfo is dropped silently.
                    if (info != null) {
                        info.setDbId(id);
                        info.setGeoHash(geoHash);
                        info.setWifiType(wifiType);
                        info.setLocationTag(locationTag);
                        // The split uses the stored ciphertext. GPS_GEO rows are written without a
                        // WIFI value, so they land in cellInfos.
                        if (TextUtils.isEmpty(wifiForDecrypt)) {
                            cellInfos.add(info);
                        } else {
                            wifiInfos.add(info);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG + "getInfoFromDB Exception: " + e.getMessage());
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtils.d(TAG + "getInfo failed: " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    closeDB();
                } catch (Throwable t) {
                    // 忽略关闭异常
                }
            }
        }
        return wifiInfos;
    }

    /**
     * 获取上一次的数据库版本
     */
    private int getLastLocalDbVersion() {
        int version = -1;
        SharedPreferences preferences = CIPSCenter.getSharedPreferences(DB_DATA_VERSION);
        if (preferences != null) {
            // Stays -1 when the preferences are missing or no version has been stored yet.
            version = preferences.getInt(DB_DATA_VERSION_STR, -1);
        }
        return version;
    }

    /**
     * 获取最新的数据库版本
     */
    private int getLocalDbVersion() {
        int localDbVersion = -1;
        SharedPreferences preference = ConfigCenter.getSharePreference();
        if (preference != null) {
            // A -1 here turns off the version-driven wipe in deleteExpireInfo.
            localDbVersion = preference.getInt("local_db_version", -1);
        }
      return localDbVersion;
    }

    /**
     * 查询所有数据
     */
    @WorkerThread
    private Cursor queryTheCursor() {
        try {
            if (this.helper == null) {
                helper = new LocationDbHelper(this.context);
            }
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            // SELECT * keeps the column order that the index-based reads in getInfoFromDB and
            // deleteExpireInfo depend on.
            return db.rawQuery("SELECT * FROM " + "MTLocationTableV2", null);
        } catch (Throwable e) {
            LogUtils.d(TAG + "queryTheCursor exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * 上报删除结果
     */
    private void reportDeleteResult(long res, long dbId, String errorInfo) {
        // Sends nothing unless the update-report switch in GeoMatchConfig is on.
        if (GeoMatchConfig.getInstance(context).isEnableUpdateDbBabelReport()) {
            final Map<String, String> map = new ConcurrentHashMap<>();
            map.put("reportDeleteResult", String.valueOf(System.currentTimeMillis()));
            map.put("deleteResult", String.valueOf(res));
            map.put("error", errorInfo);
            BabelReporter.reportCategory("maplocatesdksnapshot", map);
        }
    }

    /**
     * 上报插入结果
     */
    private void reportInsertResult(long res, String gearType, String errorInfo) {
        if (GeoMatchConfig.getInstance(context).isEnableUpdateDbBabelReport()) {
            final Map<String, String> map = new ConcurrentHashMap<>();
            map.put("reportInsertResultTime", String.valueOf(System.currentTimeMillis()));
            map.put("insertResult", String.valueOf(res));
            map.put("gearsType", gearType);
            map.put("error", errorInfo);
            BabelReporter.reportCategory("maplocatesdksnapshot", map);
        }
    }

    /**
     * 增加数据
     * @param info 要写入的数据
     * @param dbId 不为空时先删除该id对应的旧数据
     */
    @WorkerThread
    public void addInfo2DB(GearsInfo info, @Nullable Long dbId) {
        try {
            ContentValues json = new ContentValues();
            MtLocation location = info.getLocation();
            json.clear();
            // GPS_GEO records leave WIFI and CELL null. That puts them in the geo group for
            // trimming and in the second callback list when read.
            if(info.getGearsType() != GearsInfo.GearsType.GPS_GEO) {
                json.put("WIFI", encryptStr(LocationDbUtil.wifiObjectToJson(info)));
                json.put("CELL", encryptStr(LocationDbUtil.cellObjectToJson(info)));
            }
            json.put("LOC", encryptStr(LocationDbUtil.locationObjectToJson(info.getLocation())));
            // TIME is stored as the decimal string of the fix time. It is also the key that expiry
            // deletion matches on.
            json.put("TIME", String.valueOf(location.getTime()));
            json.put("GEOHASH", info.getGeoHash());
            json.put("WIFI_TYPE", info.getWifiType());
            json.put("LOCATION_TAG", info.getLocationTag());

            if (this.helper == null) {
                helper = new LocationDbHelper(this.context);
            }
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }

            // Deleting the old row before inserting makes an update a replacement with a new _id
            // instead of an edit in place.
            if (dbId != null) {
                db.delete("MTLocationTableV2", "_id = ?", new String[]{String.valueOf(dbId)});
            }

            // The insert returns the new row id, or -1 if it fails. The id is kept on info so the
            // record can later be passed to removeFromDb.
            long res = db.insert("MTLocationTableV2", null, json);
            info.setDbId(res);
            reportInsertResult(res, info.getGearsType().getType(), "0");
            LogUtils.d(TAG + "addInfo success");
        } catch (Throwable e) {
            //catch the database insertion exception
            try{
                // -1001 marks a thrown exception, as distinct from the insert's own -1. If the
                // report also throws, the connection is closed and that error is rethrown;
                // otherwise closeDB runs below.
                reportInsertResult(-1001, info.getGearsType().getType(), String.valueOf(e.getLocalizedMessage()));
                LogUtils.d(TAG + "addInfo exception :" + e.getMessage());
            } catch (Throwable reportError) {
                closeDB();
                throw reportError;
            }
        }
        closeDB();
    }

    /**
     * 关闭数据库
     */
    @WorkerThread
    public void closeDB() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
                LogUtils.d(TAG + "db closed");
            }
        } catch (Throwable t) {
            LogUtils.d("Gears close database exception: " + t.getMessage());
        }
    }

    /**
     * 删除定位相关数据
     * @param dbId 要删除数据的id
     */
    @WorkerThread
    public void removeFromDb(@NonNull Long dbId) {
      try {
          if (this.helper == null) {
              helper = new LocationDbHelper(this.context);
          }
          if (db == null || !db.isOpen()) {
              db = helper.getWritableDatabase();
          }
          // res is the number of rows deleted, which is 0 when no row has that id.
          long res = db.delete("MTLocationTableV2", "_id = ?", new String[]{String.valueOf(dbId)});
          reportDeleteResult(res, dbId, "0");
          LogUtils.d(TAG + "removeFromDb success");
      } catch (Throwable throwable) {
          try {
              // Uses the same -1001 convention as addInfo2DB.
              reportDeleteResult(-1001, dbId, String.valueOf(throwable.getLocalizedMessage()));
              LogUtils.d(TAG + "removeFromDb exception :" + throwable.getMessage());
          } catch (Throwable reportError) {
              closeDB();
              throw reportError;
          }
      }
      closeDB();
    }

    /**
     * 请求缓存
     * @param callback 接收结果的回调
     */
    @WorkerThread
    public void requestGearsCache(GearsCacheCallback callback) {
        // Cleanup runs before the read so the callback never sees expired or over-limit rows.
        deleteExpireInfo();
        ArrayList<GearsInfo> wifiInfos = new ArrayList<>();
        ArrayList<GearsInfo> cellInfos = new ArrayList<>();
        getInfoFromDB(wifiInfos, cellInfos);
        // The callback still runs if the read failed, and then gets whatever was read before the
        // failure.
        if (callback != null) {
            callback.onDbLoaded(wifiInfos, cellInfos);
        }
    }

    /**
     * 按照情况查询表
     * @param conditionPrefix WIFI列的查询条件
     */
    @WorkerThread
    public Cursor queryTheCursor(String conditionPrefix) {
        try {
            if (this.helper == null) {
                helper = new LocationDbHelper(this.context);
            }
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            // conditionPrefix is appended directly to the SQL after "WIFI", so callers pass one of
            // the selection constants below.
            return db.query("MTLocationTableV2", null, "WIFI" + conditionPrefix, null, null, null, null);
        } catch (Throwable e) {
            LogUtils.d(TAG + "queryTheCursor exception: " + e.getMessage());
        }
        return null;
    }

    public void checkDBSize() {
        // Trims only the rows without WIFI. It skips the version check and expiry scan, and it
        // closes the connection afterward.
        deleteExcessData(geoRecordsLimit, SELECTION_WIFI_IS_NULL);
    }


    /*****************************************独立存储常量控制*************************************************************************************************************************************/
    private static final String DB_DATA_VERSION = "db_data_version";
    /**
     * Key under which the last applied data version is stored in the "db_data_version"
     * preferences.
     */
    private static final String DB_DATA_VERSION_STR = "version";

    /******************************************SQL 通用**********************************************************************************************************************************/
    private static final String SELECTION_WIFI_IS_NOT_NULL = " is not null";
    /**
     * Each constant is appended to "WIFI" to form the selection used to trim and query the two
     * groups.
     */
    private static final String SELECTION_WIFI_IS_NULL = " is null";


    public static interface GearsCacheCallback {
        /**
         * The first list holds rows that have a WIFI value; the second holds the rest, including
         * GPS_GEO rows.
         */
        void onDbLoaded(ArrayList<GearsInfo> gearsCaches, ArrayList<GearsInfo> geoCaches);
    }
}
