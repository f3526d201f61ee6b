/*
 * Holds the Bluetooth scan settings as one shared instance. Each field starts at its default and
 * is then overwritten from JSON text stored under BLE_SCAN_CONFIG in the shared preferences
 * returned by ConfigCenter. The public parseManagerConfig applies a newly delivered JSON object to
 * the fields and writes its text into the caller's editor, so a later first load reads it back.
 * The getters return the current field values, and getBlueCap picks a capacity by scan source.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.ble.BleScanManager;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BLEScanConfig {

    /**
     * Shared by the preference read in initManagerConfig and the editor write in
     * parseManagerConfig, so both must use the same key.
     */
    public static final String BLE_SCAN_CONFIG = "ble_scan_config";

    private static BLEScanConfig instance;

    /**
     * Raw JSON text last loaded or applied; it stays empty when nothing was stored.
     */
    private String mStrJson;

    // 定位是否打开扫描，true为打开，false为关闭
    private static final String IS_OPEN_SCAN = "is_open_scan";
    private static final  boolean IS_OPEN_SCAN_DEFAULT = false;
    private boolean isOpenScan;

    // 上报是否上传蓝牙扫描信息，true为上传，false为不上传
    private static final String IS_OPEN_BLE_UPLOAD = "is_open_ble_upload";
    private static final boolean IS_OPEN_BLE_UPLOAD_DEFAULT = false;
    private boolean isOpenBleUpload;

    // 蓝牙缓存有效时间，单位毫秒
    private static final String BLE_CACHE_VALID_TIME = "ble_cache_valid_time";
    private static final long BLE_CACHE_VALID_TIME_DEFAULT = 5000;
    private long bleCacheValidTime;

    private static final String BUSINESS_GET_BLE_VALID_TIME = "business_get_ble_valid_time";
    private static final long BUSINESS_GET_BLE_VALID_TIME_DEFAULT = 3600000L;
    private long businessGetBleValidTime;

    // 是否过滤无名蓝牙，true过虑，false不过滤
    private static final String IS_FILTER_NO_NAME_BLE = "is_filter_no_name_ble";
    private static final boolean IS_FILTER_NO_NAME_BLE_DEFAULT = false;
    private boolean isFilterNoNameBle;

    // 关闭蓝牙的延迟时间
    private static final String DELAY_CLOSE_BLE_TIME = "delay_close_ble_time";
    private static final int DELAY_CLOSE_BLE_TIME_DEFAULT = 0;
    private int delayCloseBleTime;

    private static final String BLE_CAPACITY = "ble_capacity";
    private static final int BLE_CAPACITY_DEFAULT = 10;
    private int bleCapacity;

    //是否开启babel,true开启，false不开启
    private static final String IS_OPEN_BABEL = "is_open_babel";
    private static final boolean IS_OPEN_BABEL_DEFAULT = false;
    private boolean isOpenBabel;

    // 过滤掉信号过小的蓝牙
    private static final String FILTER_SMALL_RSSI_BLE = "filter_small_rssi_ble";
    private static final int FILTER_SMALL_RSSI_BLE_DEFAULT = -90;
    private int filterSmallRssiBle;

    //业务方强制等待蓝牙扫描时长
    private static final String FORCE_WAIT_BLE_TIME = "force_wait_ble_time";
    private static final long FORCE_WAIT_BLE_TIME_DEFAULT = 0L;
    private long forceWaitBleTime;

    //蓝牙扫描capacity
    private static final String BLUETOOTH_CAPACITY = "blueCap";
    private static final int BLUETOOTH_CAPACITY_DEFAULT = 5;
    private int blueCap;

    //指纹蓝牙扫描capacity
    private static final String FINGER_BLUETOOTH_CAPACITY = "fingerBlueCap";
    private static final int FINGER_BLUETOOTH_CAPACITY_DEFAULT = 5;
    private int fingerBlueCap;

    // 下发变量，延迟关闭蓝牙时间
    private static final String DELAY_CLOSE_BLUE_TIME = "delayCloseBlueTime";
    private static final long DELAY_CLOSE_BLUE_TIME_DEFAULT = 0L;
    private long delayCloseBlueTime;

    // 下发变量，开启scan扫描
    private static final String START_SCAN_BLUE = "scanBlue";
    private static final boolean START_SCAN_BLUE_DEFAULT = false;
    private boolean scanBlue;

    // 下发变量，异常上报
    private static final String REPORT_EXCEPTION = "reportExc";
    private static final boolean REPORT_EXCEPTION_DEFAULT = false;
    private boolean reportException;

    // 下发变量，蓝牙扫描count限制
    private static final String BLE_SCAN_COUNT_LIMIT = "ble_scan_count_limit";
    private static final int BLE_SCAN_COUNT_LIMIT_DEFAULT = 20;
    private int bleScanCountLimit;

    /**
     * Double-checked creation: the context is used only by the call that builds the instance, and
     * later calls ignore their context argument.
     */
    public static BLEScanConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (BLEScanConfig.class) {
                if (instance == null) {
                    instance = new BLEScanConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Defaults are assigned first so that a null context, missing preferences, an empty stored
     * string or unparsable JSON each leave every field at its default.
     */
    private BLEScanConfig(Context context) {
        mStrJson = "";
        isOpenScan = IS_OPEN_SCAN_DEFAULT;
        isOpenBleUpload = IS_OPEN_BLE_UPLOAD_DEFAULT;
        bleCacheValidTime = BLE_CACHE_VALID_TIME_DEFAULT;
        businessGetBleValidTime = BUSINESS_GET_BLE_VALID_TIME_DEFAULT;
        isFilterNoNameBle = IS_FILTER_NO_NAME_BLE_DEFAULT;
        delayCloseBleTime = DELAY_CLOSE_BLE_TIME_DEFAULT;
        bleCapacity = BLE_CAPACITY_DEFAULT;
        isOpenBabel = IS_OPEN_BABEL_DEFAULT;
        filterSmallRssiBle = FILTER_SMALL_RSSI_BLE_DEFAULT;
        forceWaitBleTime = FORCE_WAIT_BLE_TIME_DEFAULT;
        blueCap = BLUETOOTH_CAPACITY_DEFAULT;
        fingerBlueCap = FINGER_BLUETOOTH_CAPACITY_DEFAULT;
        delayCloseBlueTime = DELAY_CLOSE_BLUE_TIME_DEFAULT;
        scanBlue = START_SCAN_BLUE_DEFAULT;
        reportException = REPORT_EXCEPTION_DEFAULT;
        bleScanCountLimit = BLE_SCAN_COUNT_LIMIT_DEFAULT;

        // Only the application context is handed on to ConfigCenter; the context passed in is not
        // kept.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences sharedPreferences = ConfigCenter.getSharePreference(context.getApplicationContext());
        if (sharedPreferences != null) {
            initManagerConfig(sharedPreferences);
        }
    }

    private void initManagerConfig(SharedPreferences sharedPreferences) {
        // The empty-string fallback marks "no stored config", and the early return keeps all
        // defaults.
        mStrJson = sharedPreferences.getString(BLE_SCAN_CONFIG, "");
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            // On malformed stored text the fields keep their defaults, but mStrJson still holds
            // the text that failed to parse.
            LocateLogUtil.log2Logan("ble scan new json exception", 3);
            return;
        }
        parseManagerConfig(json);
    }

    /**
     * POST returns blueCap and FINGERPRINT returns fingerBlueCap. Any other source gets the larger
     * of the two so it covers both; for example, 5 and 8 give 8.
     */
    public int getBlueCap(BleScanManager.BleSource bleSource) {
        switch (bleSource) {
            case POST:
                return blueCap;
            case FINGERPRINT:
                return fingerBlueCap;
            default:
                return Math.max(blueCap, fingerBlueCap);
        }
    }

    /**
     * A null object returns before the editor is touched, so the stored text is kept. The fields
     * are updated before the text is put into the editor, and the editor is neither committed nor
     * applied here, so the caller must do that for the value to persist.
     */
    public void parseManagerConfig(JSONObject json, SharedPreferences.Editor editor) {

        if (json == null) {
            return;
        }
        mStrJson = json.toString();
        parseManagerConfig(json);
        editor.putString(BLE_SCAN_CONFIG, mStrJson);
    }

    /**
     * Every key is read with its default, so a key missing from a new object resets its field
     * instead of keeping the earlier value. For example, if a stored config set blueCap to 8 and
     * the new JSON has no blueCap, blueCap becomes 5. Per org.json's opt rules, a value that
     * cannot be converted to the wanted type also falls back to the default.
     */
    private void parseManagerConfig(JSONObject json) {
        if (json == null) {
            return;
        }
        isOpenBleUpload = json.optBoolean(IS_OPEN_BLE_UPLOAD, IS_OPEN_BLE_UPLOAD_DEFAULT);
        isOpenScan = json.optBoolean(IS_OPEN_SCAN, IS_OPEN_SCAN_DEFAULT);
        isFilterNoNameBle = json.optBoolean(IS_FILTER_NO_NAME_BLE, IS_FILTER_NO_NAME_BLE_DEFAULT);
        bleCacheValidTime = json.optLong(BLE_CACHE_VALID_TIME, BLE_CACHE_VALID_TIME_DEFAULT);
        businessGetBleValidTime = json.optLong(BUSINESS_GET_BLE_VALID_TIME, BUSINESS_GET_BLE_VALID_TIME_DEFAULT);
        bleCapacity = json.optInt(BLE_CAPACITY, BLE_CAPACITY_DEFAULT);
        delayCloseBleTime = json.optInt(DELAY_CLOSE_BLE_TIME, DELAY_CLOSE_BLE_TIME_DEFAULT);
        isOpenBabel = json.optBoolean(IS_OPEN_BABEL, IS_OPEN_BABEL_DEFAULT);
        filterSmallRssiBle = json.optInt(FILTER_SMALL_RSSI_BLE, FILTER_SMALL_RSSI_BLE_DEFAULT);
        forceWaitBleTime = json.optLong(FORCE_WAIT_BLE_TIME, FORCE_WAIT_BLE_TIME_DEFAULT);
        blueCap = json.optInt(BLUETOOTH_CAPACITY, BLUETOOTH_CAPACITY_DEFAULT);
        fingerBlueCap = json.optInt(FINGER_BLUETOOTH_CAPACITY, FINGER_BLUETOOTH_CAPACITY_DEFAULT);
        delayCloseBlueTime = json.optLong(DELAY_CLOSE_BLUE_TIME, DELAY_CLOSE_BLUE_TIME_DEFAULT);
        scanBlue = json.optBoolean(START_SCAN_BLUE, START_SCAN_BLUE_DEFAULT);
        reportException = json.optBoolean(REPORT_EXCEPTION, REPORT_EXCEPTION_DEFAULT);
        bleScanCountLimit = json.optInt(BLE_SCAN_COUNT_LIMIT, BLE_SCAN_COUNT_LIMIT_DEFAULT);
    }

    public boolean isOpenScan() {
        return isOpenScan;
    }

    public boolean isOpenBleUpload() {
        return isOpenBleUpload;
    }

    public long getBleCacheValidTime() {
        return bleCacheValidTime;
    }

    public long getBusinessGetBleValidTime() {
        return businessGetBleValidTime;
    }

    public boolean isFilterNoNameBle() {
        return isFilterNoNameBle;
    }

    public int getDelayCloseBleTime() {
        return delayCloseBleTime;
    }

    public int getBleCapacity() {
        return bleCapacity;
    }

    public boolean isOpenBabel() {
        return isOpenBabel;
    }

    public int getFilterSmallRssiBle() {
        return filterSmallRssiBle;
    }

    public long getForceWaitBleTime() {
        return forceWaitBleTime;
    }

    public long getDelayCloseBlueTime() {
        return delayCloseBlueTime;
    }

    public boolean isScanBlue() {
        return scanBlue;
    }

    public boolean isReportException() {
        return reportException;
    }

    public int getBleScanCountLimit() {
        return bleScanCountLimit;
    }
}
