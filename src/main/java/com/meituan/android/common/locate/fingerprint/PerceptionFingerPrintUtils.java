/*
 * Builds a location fingerprint as JSON from Wi-Fi, cell, sensor, recent point, beacon and mode
 * data. It then trims that JSON to a configured size and gzips, encrypts and Base64-encodes it.
 * The compressed result sits in a shared volatile field. The compress path, the forced refresh and
 * the external sync entry each overwrite that field under one lock, and the refresh and sync paths
 * also persist it to shared preferences when storing is enabled. lastUpdateTime orders these
 * writers: a forced refresh stamps it with the build time, and synced values older than it are
 * dropped. Callers may pass a string map that collects result codes, lengths and the millisecond
 * timestamps of each stage.
 */
package com.meituan.android.common.locate.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.ble.BleScanManager;
import com.meituan.android.common.locate.cache.LocationCacheUtils;
import com.meituan.android.common.locate.controller.LocatePointController;
import com.meituan.android.common.locate.controller.RunningLoaderController;
import com.meituan.android.common.locate.loader.BaseLoader;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.CellInfoProvider;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.LightSensorProvider;
import com.meituan.android.common.locate.provider.LocationFingerprintControl;
import com.meituan.android.common.locate.provider.PressureSensorProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.reporter.DataSyncConfig;
import com.meituan.android.common.locate.reporter.FingerprintConfig;
import com.meituan.android.common.locate.reporter.IpcOptConfig;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.GzipUtils;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.location.core.logs.LocateLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerceptionFingerPrintUtils {

    /**
     * Serves both as the name of the preferences file and as the key of the stored value inside
     * it.
     */
    public static final String GZIP_FINGER_CACHE = "gZipFingerCache";

    /**
     * getGzipFingerPrintMsg and updateGzipFingerPrintMsg treat this value as carrying no data.
     */
    private static final String FINGERPRINT_MSG_DEFAULT = "{}";

    /**
     * Created lazily by getSharePreference and never reset once set.
     */
    private static volatile SharedPreferences sharedPreferences = null;

    /**
     * Latest compressed fingerprint; it is written only under fingerPrintMsgCacheLock but read
     * without it by getGzipFingerPrintMsgCache, so volatile makes each write visible to readers.
     * It stays empty until the first build or sync.
     */
    private static volatile String mGzipFingerPrintMsg = "";

    private static final Object fingerPrintMsgCacheLock = new Object();

    /**
     * Millisecond time of the newest fingerprint accepted; -1 means none yet, which lets any
     * non-negative synced timestamp through.
     */
    private static volatile long lastUpdateTime = -1L;

    /**
     * Builds the raw fingerprint and, when size limiting is on, drops array entries until its JSON
     * text fits the configured maximum; the stats map may be null.
     */
    private static JSONObject getFingerPrintJSONObject(Map<String, String> stringStringMap) {
        JSONObject fingerPrintJSONObject = getLocationFingerprintObject(stringStringMap);
        boolean isFingerprintSizeLimit = FingerprintConfig.getInstance().isFingerprintSizeLimit();
        boolean isNull = (fingerPrintJSONObject == null);
        long currentTimeMillis = System.currentTimeMillis();
        int lengthBefore = 0, lengthAfter = 0;
        long maxSize = 0L;
        if (FingerprintConfig.getInstance().isFingerprintSizeLimit() && fingerPrintJSONObject != null) {
            maxSize = FingerprintConfig.getInstance().getFingerprintMaxSize();
            lengthBefore = fingerPrintJSONObject.toString().length();
            // Each pass drops the last element of the first non-empty array in the order
            // cell_towers, beacons, wifi_towers. For example, with a maximum of 1000 and text of
            // 1200 chars, cell towers go one by one until the text is at most 1000, and beacons
            // and then Wi-Fi entries are touched only after the cells run out. Emptied arrays stay
            // in the object as [].
            while (fingerPrintJSONObject.toString().length() > maxSize) {
                JSONArray cellTowersJsonArray = fingerPrintJSONObject.optJSONArray("cell_towers");
                if (cellTowersJsonArray == null || cellTowersJsonArray.length() == 0) {
                    cellTowersJsonArray = fingerPrintJSONObject.optJSONArray("beacons");
                }
                if (cellTowersJsonArray == null || cellTowersJsonArray.length() == 0) {
                    cellTowersJsonArray = fingerPrintJSONObject.optJSONArray("wifi_towers");
                }
                if (cellTowersJsonArray != null && cellTowersJsonArray.length() > 0) {
                    cellTowersJsonArray.remove(cellTowersJsonArray.length() - 1);
                } else {
                    //安卓18以下&&没有辅助定位数据不生效
                    LogUtils.d("FingerprintSizeLimit:基站、wifi、ble都已删除完毕或者版本太低无法删除（Android<=18）");
                    // Leaving here means the returned text may still exceed the maximum.
                    break;
                }
            }
            lengthAfter = fingerPrintJSONObject.toString().length();
            LogUtils.d("FingerprintSizeLimit:del_before:" + lengthBefore + " del_after:" + lengthAfter + " fingerprintMaxSize:" + maxSize);
        }
        long endLimit = System.currentTimeMillis();
        // The limit timestamps span the whole trimming stage, and they are recorded even when
        // limiting is off or the fingerprint is null.
        if (stringStringMap != null) {
            stringStringMap.put("isLimitSize", String.valueOf(isFingerprintSizeLimit));
            stringStringMap.put("fingerIsNull", String.valueOf(isNull));
            stringStringMap.put("limitStart", String.valueOf(currentTimeMillis));
            stringStringMap.put("limitEnd", String.valueOf(endLimit));
        }

        LogUtils.d("getLocationFingerprint:" + fingerPrintJSONObject);

        return fingerPrintJSONObject;
    }

    public static String getFingerPrintMsg() {
        return getFingerPrintMsg(null);
    }

    /**
     * Returns the trimmed fingerprint as JSON text, or "{}" when none could be built, so the
     * result is never null.
     */
    public static String getFingerPrintMsg(Map<String, String> stringStringMap) {
        JSONObject fingerPrintJSONObject = getFingerPrintJSONObject(stringStringMap);
        if (fingerPrintJSONObject == null) {
            return FINGERPRINT_MSG_DEFAULT;
        }
        return fingerPrintJSONObject.toString();
    }

    private String getGZipFingerCache() {
        String fingerPrintCache = "";
        SharedPreferences sharedPref = getSharePreference();
        if (sharedPref != null) {
            fingerPrintCache = sharedPref.getString(GZIP_FINGER_CACHE, "");
        }
        return fingerPrintCache;
    }

    public static String getGzipFingerPrintMsg() {
        return getGzipFingerPrintMsg(null);
    }

    /**
     * Returns whatever a compress, refresh or sync path last wrote, without building anything; the
     * value may be empty.
     */
    public static String getGzipFingerPrintMsgCache() {
        LocateLogUtil.log2Logan("getGzipFingerPrintMsgCache fingerprint:" + LocationUtils.getFingerprintShot(mGzipFingerPrintMsg));
        return mGzipFingerPrintMsg;
    }

    /**
     * Builds a fresh fingerprint and compresses it, then replaces the shared cache with the result
     * even when that result is empty, so a failed build clears a previously cached value. This
     * path leaves lastUpdateTime and preferences untouched.
     */
    public static String getGzipFingerPrintMsg(Map<String, String> stringStringMap) {
        String fingerPrintMsg = getFingerPrintMsg(stringStringMap);
        long startGzipTime = System.currentTimeMillis();
        String gZipFingerPrintMsg = "";

        //这块需要保护下，只gzip有数据的指纹，无数据不gzip
        if (!TextUtils.isEmpty(fingerPrintMsg) && !TextUtils.equals(fingerPrintMsg, "{}")) {
            gZipFingerPrintMsg = gzipAndEncrypt(fingerPrintMsg);
        } else {
            LocateLogUtil.log2Logan("感知指纹无效：" + fingerPrintMsg);
        }
        synchronized (fingerPrintMsgCacheLock) {
            mGzipFingerPrintMsg = gZipFingerPrintMsg;
            LocateLogUtil.log2Logan("getGzipFingerPrintMsg fingerprint:" + LocationUtils.getFingerprintShot(mGzipFingerPrintMsg));
        }
        long endGzipTime = System.currentTimeMillis();
        if (stringStringMap != null) {
            // originLength is the JSON text length before compression; fingerPrint holds the
            // compressed length, which is 0 when compression was skipped.
            stringStringMap.put("originLength", String.valueOf(fingerPrintMsg.length()));
            stringStringMap.put("fingerPrint", String.valueOf(gZipFingerPrintMsg.length()));
            stringStringMap.put("startGzip", String.valueOf(startGzipTime));
            stringStringMap.put("endGzip", String.valueOf(endGzipTime));
        }
        return gZipFingerPrintMsg;
    }

    public static JSONObject getLocationFingerprintObject() {
        return getLocationFingerprintObject(null);
    }

    /**
     * For the forced refresh: returns null when the trimmed object is null or has none of the
     * Wi-Fi, cell or beacon keys. Otherwise it stamps a ts field and records the same time in
     * lastUpdateTime, so later synced values older than this build are rejected.
     */
    private static JSONObject getNewFingerPrintJSONObject() {
        JSONObject fingerPrintJSONObject = getFingerPrintJSONObject(null);
        long ts = 0L;
        if (fingerPrintJSONObject != null) {
            try {
                if (fingerPrintJSONObject.has("wifi_towers") || fingerPrintJSONObject.has("cell_towers") || fingerPrintJSONObject.has("beacons")) {
                    ts = System.currentTimeMillis();
                    fingerPrintJSONObject.put("ts", ts);
                    lastUpdateTime = ts;
                } else {
                    fingerPrintJSONObject = null;
                }
            } catch (Exception e) {
            }
        }
        return fingerPrintJSONObject;
    }

    /**
     * Collects raw fingerprint data into a new JSON object, or returns null. The map code is -1
     * when there is no application context, -2 when the IpcOptConfig fingerprint switch is not 1,
     * -3 when initialization is required but the Wi-Fi, cell or point providers are not ready, and
     * 0 when collection ran to the end.
     */
    public static JSONObject getLocationFingerprintObject(Map<String, String> stringStringMap) {
        long wifiEnd = -1, cellEnd = -1, lightEnd = -1, pressureEnd = -1, lastPointsEnd = -1, bleEnd = -1, modeEnd = -1;
        Context appContext = ContextProvider.getContext();
        if (appContext == null) {
            if (stringStringMap != null) {
                stringStringMap.put("code", String.valueOf(-1));
            }
            return null;
        }

        if (IpcOptConfig.getInstance().mLocationFingerprint != 1) {
            if (stringStringMap != null) {
                stringStringMap.put("code", String.valueOf(-2));
            }
            return null;
        }
        PassportUtils.initDefault(appContext);
        //如果初始化完成不够，放弃指纹采集
        if (FingerprintConfig.getInstance().isNeedLocInit()) {
            if (!WifiInfoProvider.initialized || !CellInfoProvider.initialized || !LocatePointController.initialized) {
                if (stringStringMap != null) {
                    stringStringMap.put("code", String.valueOf(-3));
                }
                return null;
            }
        }
        if (stringStringMap != null) {
            stringStringMap.put("hasStartLoading", String.valueOf(BaseLoader.hasStartLoading));
        }
        JSONObject posCell = new JSONObject();
        long finStart = System.currentTimeMillis();
        try {
            // Each source has its own catch, so a failure in one is reported and the rest still
            // run; the end timestamp of each source is taken after the attempt either way.
            try {
                LocationFingerprintControl.getInstance().addWifiInfoForLocate(posCell);
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("wifi exception", e.toString());
            }
            wifiEnd = System.currentTimeMillis();

            try {
                LocationFingerprintControl.getInstance().addCellInfoForLocate(posCell);
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("cell exception", e.toString());
            }
            cellEnd = System.currentTimeMillis();

            // Wi-Fi and cell are gathered before any other source because this emptiness check
            // needs them.
            boolean isWifisNull;
            boolean isCellsNull;
            try {
                JSONArray wifis = posCell.optJSONArray("wifi_towers");
                isWifisNull = wifis == null || wifis.length() == 0;
                JSONArray cells = posCell.optJSONArray("cell_towers");
                isCellsNull = cells == null || cells.length() == 0;
            } catch (Exception e) {
                LocateLog.reportException(PerceptionFingerPrintUtils.class.getName(), e);
                // This return and the one below leave the map with no code and no stage
                // timestamps.
                return null;
            }

            //wifi和基站都没有数据时，不采集指纹
            if (isWifisNull && isCellsNull) {
                return null;
            }

            try {
                LightSensorProvider.getSingleton(appContext).addLightForLocate(posCell);
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("light exception", e.toString());
            }
            lightEnd = System.currentTimeMillis();

            try {
                PressureSensorProvider.getSingleton(appContext).addPressureForLocate(posCell);
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("pressure exception", e.toString());
            }
            pressureEnd = System.currentTimeMillis();

            try {
                LocatePointController.getInstance().addLastPointsForLocate(posCell, false);
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("lastPoints exception", e.toString());
            }
            lastPointsEnd = System.currentTimeMillis();

            try {
                // Beacons are stored only when the scan returns a non-empty array, so otherwise
                // the key is absent rather than empty.
                JSONArray bleJsonArray = BleScanManager.getInstance().getFingerprintBeaconJsonArray(BleScanManager.BleSource.FINGERPRINT);
                if (bleJsonArray != null && bleJsonArray.length() > 0) {
                    posCell.put("beacons", bleJsonArray);
                }
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("beacons exception", e.toString());
            }
            bleEnd = System.currentTimeMillis();

            try {
                if (posCell.length() > 0) {
                    posCell.put("mode", RunningLoaderController.getInstance().getCurrentLocationMode());
                }
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("mode exception", e.toString());
            }
            modeEnd = System.currentTimeMillis();
        } catch (Exception e) {
            LocateLogUtil.log2Logan("getLocationFingerprintObject Exception: " + e.toString(), 3);
        }
        // A stage that was never reached keeps -1 as its timestamp in the map.
        long finEnd = System.currentTimeMillis();
        if (stringStringMap != null) {
            stringStringMap.put("code", String.valueOf(0));
            stringStringMap.put("addFingerStart", String.valueOf(finStart));
            stringStringMap.put("addLightEnd", String.valueOf(lightEnd));
            stringStringMap.put("addPressureEnd", String.valueOf(pressureEnd));
            stringStringMap.put("addWifiEnd", String.valueOf(wifiEnd));
            stringStringMap.put("addCellEnd", String.valueOf(cellEnd));
            stringStringMap.put("addLastPEnd", String.valueOf(lastPointsEnd));
            stringStringMap.put("addBleEnd", String.valueOf(bleEnd));
            stringStringMap.put("addModeEnd", String.valueOf(modeEnd));
            stringStringMap.put("addFingerEnd", String.valueOf(finEnd));
        }
        return posCell;
    }

    /**
     * Returns null when there is no context; otherwise it creates the preferences once, with
     * double-checked locking on the volatile field while holding the LocationCacheUtils class
     * lock.
     */
    private static SharedPreferences getSharePreference() {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return null;
        }
        if (sharedPreferences == null) {
            synchronized (LocationCacheUtils.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = CIPSCenter.getSharedPreferences(GZIP_FINGER_CACHE);
                }
            }
        }
        return sharedPreferences;
    }

    /**
     * Gzips the text, encrypts the bytes and Base64-encodes the result; it returns "" when gzip
     * yields null or no bytes.
     */
    private static String gzipAndEncrypt(String fingerprintMsg) {
        byte[] bytes = GzipUtils.gzip2Bytes(fingerprintMsg);
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return GzipUtils.base64encode(LocationUtils.encrypt(bytes));
    }

    /**
     * Persists the given compressed string under GZIP_FINGER_CACHE only when the config enables
     * storing; apply writes asynchronously, and errors are logged rather than thrown.
     */
    private static void storeGzipFingerPrintMsg(String localPath) {
        if (!FingerprintConfig.getInstance().isEnableStoreFingerCache()) {
            return;
        }
        try {
            SharedPreferences sharedPref = getSharePreference();
            if (sharedPref != null) {
                SharedPreferences.Editor editor = sharedPref.edit();
                if (editor != null) {
                    editor.putString(GZIP_FINGER_CACHE, localPath);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan("PerceptionFingerPrintUtils save GZIP_FINGER_CACHE" + "  Exception: "
                    + Log.getStackTraceString(e));
        }
    }

    /**
     * After the reset, a build with data sets lastUpdateTime to its own time, while a build
     * without data leaves it at -1, so any later synced value is accepted. Unlike
     * getGzipFingerPrintMsg, this path still compresses, caches and stores the "{}" default.
     */
    public static void updateFingerPrint() {
        //主动触发更新的，需要强制更新，所以将最后更新时间清空
        lastUpdateTime = -1L;
        JSONObject jsonObject = getNewFingerPrintJSONObject();
        String jsonStr = "";
        if (jsonObject == null) {
            jsonStr = FINGERPRINT_MSG_DEFAULT;
        } else {
            jsonStr = jsonObject.toString();
        }
        String gZipFingerPrintMsg = gzipAndEncrypt(jsonStr);
        synchronized (fingerPrintMsgCacheLock) {
            mGzipFingerPrintMsg = gZipFingerPrintMsg;
            LocateLogUtil.log2Logan("updateFingerPrint fingerprint:" + mGzipFingerPrintMsg, 3);
        }
        storeGzipFingerPrintMsg(gZipFingerPrintMsg);
    }

    /**
     * Accepts a fingerprint that is already compressed and encrypted, together with its build
     * time. The value is ignored when syncing is off, when it is empty or "{}", or when timeStamp
     * is below lastUpdateTime. For example, with lastUpdateTime at 5000, a value stamped 4000 is
     * dropped, while one stamped 5000 replaces the cache.
     */
    public static void updateGzipFingerPrintMsg(String fingerPrintMsg, long timeStamp) {
        //这里fingerPrintMsg已是加密后的
        if (DataSyncConfig.getInstance().isSyncNewFingerprint()) {
            if (!TextUtils.isEmpty(fingerPrintMsg) && !FINGERPRINT_MSG_DEFAULT.equals(fingerPrintMsg)) {
                //比当前指纹更旧的数据不覆盖
                synchronized (fingerPrintMsgCacheLock) {
                    if (timeStamp < lastUpdateTime) {
                        return;
                    }
                    mGzipFingerPrintMsg = fingerPrintMsg;
                    LocateLogUtil.log2Logan("updateGzipFingerPrintMsg fingerprint:" + LocationUtils.getFingerprintShot(mGzipFingerPrintMsg));
                    // Set after the cache write, under the same lock as the age check.
                    lastUpdateTime = timeStamp;
                    // Storing inside the lock means concurrent syncs reach preferences in the same
                    // order in which they update the cache.
                    storeGzipFingerPrintMsg(fingerPrintMsg);
                }
            }
        }
    }
}
