/*
 * Holds the fast-location tuning values as a lazily created, process-wide single instance whose
 * fields start at hard-coded defaults. On first creation it reads one JSON string from the
 * SharedPreferences that ConfigCenter returns. If that string parses, each known key is copied
 * into its field through org.json opt lookups. A newer JSON object can later be pushed through the
 * public parseManagerConfig, which refreshes the same fields and stages the raw string in a
 * caller-supplied editor so the next construction reads it back. Callers read the values through
 * plain getters and ask isOpenFastLocation whether a given name is enabled under the current
 * level.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FastLocationConfig {
    //封装FastLocation配置类
    public static final String FAST_LOCATION_CONFIG = "fast_location_config";

    private static final String TAG = "FastLocationConfig ";

    //fast级别：0、1、2
    private static final String FAST_LEVEL = "fast_level";
    private final int FAST_LEVEL_DEFAULT = 0;
    /**
     * Only 1 and 2 switch fast location on in isOpenFastLocation; 0 or any other value switches it
     * off for every name.
     */
    private int fastLevel = FAST_LEVEL_DEFAULT;

    //fast级别为1时开通的用户列表，逗号分隔
    private static final String MANAGER_KEY = "privacy_token";
    private final String MANAGER_KEY_DEFAULT = "";
    /**
     * Consulted only when fastLevel is 1 and matched as whole comma-separated entries, so any
     * spaces around an entry count as part of it.
     */
    private String mPrivacyToken = MANAGER_KEY_DEFAULT;

    //是否发出去
    private static final String IS_SEND_OUT = "is_send_out";
    private final boolean IS_SEND_OUT_DEFAULT = false;
    private boolean isSendOut = IS_SEND_OUT_DEFAULT;

    private static final String FAST_DOT_ADVANCE_TIME = "fast_dot_advance_time";
    private static final long FAST_DOT_ADVANCE_TIME_DEFAULT = 10;
    private long fastDotAdvanceTime = FAST_DOT_ADVANCE_TIME_DEFAULT;

    //超时时间
    private static final String FAST_TIME_OUT = "fast_time_out";
    private static final long FAST_TIME_OUT_DEFAULT = 500;
    private long fastTimeOut = FAST_TIME_OUT_DEFAULT;

    //babel 开关
    private static final String IS_OPEN_BABEL = "is_open_babel";
    private static final boolean IS_OPEN_BABEL_DEFAULT = true;
    private boolean isOpenBabel = IS_OPEN_BABEL_DEFAULT;

    private static final String LOCATION_MAX_ACCURACY = "location_max_accuracy";
    private static final int LOCATION_MAX_ACCURACY_DEFAULT = 20000;
    private int locationMaxAccuracy = LOCATION_MAX_ACCURACY_DEFAULT;

    private static final String IS_EDIT = "is_edit";
    private static final boolean IS_EDIT_DEFAULT = false;
    private boolean isEdit = IS_EDIT_DEFAULT;

    //缓存相关的时间、精度配置
    private static final String IS_ADVANCE_GET_CACHE = "is_advance_get_cache";
    private static final boolean IS_ADVANCE_GET_CACHE_DEFAULT = false;
    private boolean isAdvanceGetCache = IS_ADVANCE_GET_CACHE_DEFAULT;

    private static final String IS_MASTER_GET_CACHE = "is_master_get_cache";
    private static final boolean IS_MASTER_GET_CACHE_DEFAULT = false;
    private boolean isMasterGetCache = IS_MASTER_GET_CACHE_DEFAULT;

    private static final String ALLOW_GPS_AGE_THR = "allow_gps_age_sec_thr";
    private static final int ALLOW_GPS_AGE_THR_DEFAULT = 60;
    private int mAllowGpsAge = ALLOW_GPS_AGE_THR_DEFAULT;

    private static final String ALLOW_GEARS_AGE_THR = "allow_gears_age_sec_thr";
    private static final int ALLOW_GEARS_AGE_THR_DEFAULT = 120;
    private int mAllowGearsAge = ALLOW_GEARS_AGE_THR_DEFAULT;

    private static final String ALLOW_NLP_ACC_THR = "allow_nlp_acc_thr";
    private static final int ALLOW_NLP_ACC_THR_DEFAULT = 100;
    private int mAllowNlpAcc = ALLOW_NLP_ACC_THR_DEFAULT;

    private static final String ALLOW_GPS_ACC_THR = "allow_gps_acc_thr";
    private static final int ALLOW_GPS_ACC_THR_DEFAULT = 50;
    private int mAllowGpsAcc = ALLOW_GPS_ACC_THR_DEFAULT;

    private static final String ALLOW_GEARS_ACC_THR = "allow_gears_acc_thr";
    private static final int ALLOW_GEARS_ACC_THR_DEFAULT = 300;
    private int mAllowGearsAcc = ALLOW_GEARS_ACC_THR_DEFAULT;

    private static final String IS_OPEN_FAST_GEARS = "is_open_fast_gears";
    private static final boolean IS_OPEN_FAST_GEARS_DEFAULT = true;
    private boolean isOpenFastGears = IS_OPEN_FAST_GEARS_DEFAULT;

    private static final String FORCE_RE_GEO = "forceReGeo";
    private static final boolean FORCE_RE_GEO_DEFAULT = false;
    private boolean forceReGeo = FORCE_RE_GEO_DEFAULT;

    private static final String NEED_CELL = "needCell";
    private static final boolean NEED_CELL_DEFAULT = false;
    private boolean needCell = NEED_CELL_DEFAULT;

    private static final String DB_MATCH_COUNT = "dbMatchCount";
    private static final int DB_MATCH_COUNT_DEFAULT = 50;
    private int dbMatchCount = DB_MATCH_COUNT_DEFAULT;

    private static final String MIN_WIFI_NUM = "minWifiNum";
    private static final int MIN_WIFI_NUM_DEFAULT = 3;
    private int minWifiNum = MIN_WIFI_NUM_DEFAULT;

    private static final String MIN_SIMILARITY_NUM = "minSimilarityNum";
    private static final int MIN_SIMILARITY_NUM_DEFAULT = 3;
    private int minSimilarityNum = MIN_SIMILARITY_NUM_DEFAULT;

    private static final String MIN_SIMILARITY_RATIO = "minSimilarityRatio";
    private static final float MIN_SIMILARITY_RATIO_DEFAULT = 0.5f;
    private float minSimilarityRatio = MIN_SIMILARITY_RATIO_DEFAULT;

    private static final String WIFI_FILTER_AGE = "wifiFilterAge";
    private static final long WIFI_FILTER_AGE_DEFAULT = 1800;
    private long wifiFilterAge = WIFI_FILTER_AGE_DEFAULT;

    private static final String CACHE_FILTER_ACC = "cacheFilterAcc";
    private static final float CACHE_FILTER_ACC_DEFAULT = -10000;
    private float cacheFilterAcc = CACHE_FILTER_ACC_DEFAULT;

    private static final String FAST_GEARS_FILTER_ACC = "fastGearsFilterAcc";
    private static final float FAST_GEARS_FILTER_ACC_DEFAULT = 300;
    private float fastGearsFilterAcc = FAST_GEARS_FILTER_ACC_DEFAULT;

    private static final String CACHE_FILTER_AGE = "cacheFilterAge";
    private static final long CACHE_FILTER_AGE_DEFAULT = -10000;
    private long cacheFilterAge = CACHE_FILTER_AGE_DEFAULT;

    private static final String FAST_GEARS_FILTER_AGE = "fastGearsFilterAge";
    /**
     * Computed in int arithmetic before widening to long; 24*60*60*1000 is 86,400,000, well inside
     * the int range.
     */
    private static final long FAST_GEARS_FILTER_AGE_DEFAULT = 24*60*60*1000;
    private long fastGearsFilterAge = FAST_GEARS_FILTER_AGE_DEFAULT;

    /**
     * Last raw JSON seen, kept even when parsing it fails; replaced before parsing whenever a new
     * object is pushed.
     */
    private String mStrJson = "";
    private static FastLocationConfig instance = null;

    /**
     * A missing context or missing preferences leaves every field at its default, and because the
     * instance is cached those defaults stay until a later parseManagerConfig call.
     */
    private FastLocationConfig(Context context){
        if(context == null || context.getApplicationContext() == null){
            return;
        }
        SharedPreferences sps = ConfigCenter.getSharePreference(context.getApplicationContext());
        if (sps == null) {
            return;
        }
        initManagerConfig(sps);
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument and return the cached object.
     */
    public static FastLocationConfig getInstance(Context context){
        if(instance == null){
           synchronized (FastLocationConfig.class){
               if(instance == null){
                   instance = new FastLocationConfig(context);
               }
           }
        }
        return instance;
    }

    private void initManagerConfig(SharedPreferences sps) {
        mStrJson = sps.getString(FAST_LOCATION_CONFIG, "");
        // An absent key yields the empty fallback, so nothing is parsed and the defaults remain.
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject json;
        // Malformed JSON is logged and dropped without touching any field, leaving the defaults in
        // place.
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan(TAG + "fast location new json exception",3);
            return;
        }
        parseManagerConfig(json);
    }

    /**
     * Decides per name: level 2 enables all names, level 1 enables only listed names, and every
     * other level disables all of them. For example, with level 1 and list "a,b", name "b" checks
     * ",a,b," for ",b," and returns true, while "ab" returns false.
     */
    public boolean isOpenFastLocation(String name){

        if(fastLevel !=1 && fastLevel != 2){
            return false;
        }
        if(fastLevel == 1){
            if(TextUtils.isEmpty(mPrivacyToken)){
                return false;
            }
            // Wrapping both sides in commas makes the match whole-entry only, so "a" does not hit
            // "ab". A null name becomes ",null," by string concatenation, and an empty name
            // matches only when the list has an empty entry such as "a,,b".
            return ("," + mPrivacyToken + ",").contains("," + name + ",");
        }
        return true;
    }

    // 新版策略解析
    public void parseManagerConfig(JSONObject configStgyObject, SharedPreferences.Editor edit){
        // A null object changes no field and stages nothing.
        if(configStgyObject == null){
            return;
        }
        // The string is captured before parsing so the staged copy mirrors exactly the object the
        // fields came from.
        mStrJson = configStgyObject.toString();
        parseManagerConfig(configStgyObject);
        // This only stages the value; the caller must commit or apply the editor for it to reach
        // storage and be picked up by a later construction.
        edit.putString(FAST_LOCATION_CONFIG, mStrJson);
    }

    /**
     * Every key is read with its default as fallback, so a key missing from a new object resets
     * that field to its default instead of keeping the earlier value. Through org.json opt
     * coercion, numeric strings are accepted, while a value of an unusable type falls back to the
     * default.
     */
    private void parseManagerConfig(JSONObject configStgyObject){
        if(configStgyObject == null){
            return;
        }
        // optInt truncates a fractional number, so 1.9 gives level 1.
        fastLevel = configStgyObject.optInt(FAST_LEVEL, FAST_LEVEL_DEFAULT);
        mPrivacyToken = configStgyObject.optString(MANAGER_KEY, MANAGER_KEY_DEFAULT);
        isSendOut = configStgyObject.optBoolean(IS_SEND_OUT,IS_SEND_OUT_DEFAULT);
        fastDotAdvanceTime = configStgyObject.optLong(FAST_DOT_ADVANCE_TIME,FAST_DOT_ADVANCE_TIME_DEFAULT);
        isOpenBabel = configStgyObject.optBoolean(IS_OPEN_BABEL,IS_OPEN_BABEL_DEFAULT);
        locationMaxAccuracy = configStgyObject.optInt(LOCATION_MAX_ACCURACY,LOCATION_MAX_ACCURACY_DEFAULT);
        isEdit = configStgyObject.optBoolean(IS_EDIT,IS_EDIT_DEFAULT);
        isAdvanceGetCache = configStgyObject.optBoolean(IS_ADVANCE_GET_CACHE, IS_ADVANCE_GET_CACHE_DEFAULT);
        isMasterGetCache = configStgyObject.optBoolean(IS_MASTER_GET_CACHE, IS_MASTER_GET_CACHE_DEFAULT);

        mAllowGpsAge = configStgyObject.optInt(ALLOW_GPS_AGE_THR, ALLOW_GPS_AGE_THR_DEFAULT);
        mAllowGearsAge = configStgyObject.optInt(ALLOW_GEARS_AGE_THR, ALLOW_GEARS_AGE_THR_DEFAULT);
        mAllowNlpAcc = configStgyObject.optInt(ALLOW_NLP_ACC_THR, ALLOW_NLP_ACC_THR_DEFAULT);
        mAllowGpsAcc = configStgyObject.optInt(ALLOW_GPS_ACC_THR, ALLOW_GPS_ACC_THR_DEFAULT);
        mAllowGearsAcc = configStgyObject.optInt(ALLOW_GEARS_ACC_THR, ALLOW_GEARS_ACC_THR_DEFAULT);

        isOpenFastGears = configStgyObject.optBoolean(IS_OPEN_FAST_GEARS, IS_OPEN_FAST_GEARS_DEFAULT);

        forceReGeo = configStgyObject.optBoolean(FORCE_RE_GEO, FORCE_RE_GEO_DEFAULT);

        needCell = configStgyObject.optBoolean(NEED_CELL, NEED_CELL_DEFAULT);

        dbMatchCount = configStgyObject.optInt(DB_MATCH_COUNT, DB_MATCH_COUNT_DEFAULT);
        minWifiNum = configStgyObject.optInt(MIN_WIFI_NUM, MIN_WIFI_NUM_DEFAULT);
        minSimilarityNum = configStgyObject.optInt(MIN_SIMILARITY_NUM, MIN_SIMILARITY_NUM_DEFAULT);
        // JSON numbers arrive as doubles, and narrowing to float can lose precision on long
        // decimals.
        minSimilarityRatio = (float) configStgyObject.optDouble(MIN_SIMILARITY_RATIO, MIN_SIMILARITY_RATIO_DEFAULT);
        wifiFilterAge = configStgyObject.optLong(WIFI_FILTER_AGE, WIFI_FILTER_AGE_DEFAULT);

        fastTimeOut = configStgyObject.optLong(FAST_TIME_OUT,FAST_TIME_OUT_DEFAULT);

        // No range check is applied to these filter values, so negative or zero inputs are stored
        // exactly as given.
        cacheFilterAcc = (float)configStgyObject.optDouble(CACHE_FILTER_ACC, CACHE_FILTER_ACC_DEFAULT);
        fastGearsFilterAcc = (float)configStgyObject.optDouble(FAST_GEARS_FILTER_ACC, FAST_GEARS_FILTER_ACC_DEFAULT);

        cacheFilterAge = configStgyObject.optLong(CACHE_FILTER_AGE, CACHE_FILTER_AGE_DEFAULT);
        fastGearsFilterAge = configStgyObject.optLong(FAST_GEARS_FILTER_AGE, FAST_GEARS_FILTER_AGE_DEFAULT);
    }

    /**
     * Each getter returns whatever the last parse stored, or the default if no parse succeeded;
     * none of them re-reads preferences.
     */
    public long getFastTimeOut() {
        return fastTimeOut;
    }

    public long getFastDotAdvanceTime() {
        return fastDotAdvanceTime;
    }

    public boolean isSendOut() {
        return isSendOut;
    }

    public boolean isOpenBabel() {
        return isOpenBabel;
    }

    public int getLocationMaxAccuracy() {
        return locationMaxAccuracy;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isAdvanceGetCache() {
        return isAdvanceGetCache;
    }

    public boolean isMasterGetCache() {
        return isMasterGetCache;
    }

    public int getAllowGpsAge() {
        return mAllowGpsAge;
    }


    public int getAllowGearsAge() {
        return mAllowGearsAge;
    }


    public int getAllowNlpAcc() {
        return mAllowNlpAcc;
    }


    public int getAllowGpsAcc() {
        return mAllowGpsAcc;
    }


    public int getAllowGearsAcc() {
        return mAllowGearsAcc;
    }

    public boolean isOpenFastGears() {
        return isOpenFastGears;
    }

    public boolean isForceReGeo() {
        return forceReGeo;
    }

    public boolean isNeedCell() {
        return needCell;
    }

    public int getDbMatchCount() {
        return dbMatchCount;
    }

    public int getMinWifiNum() {
        return minWifiNum;
    }

    public int getMinSimilarityNum() {
        return minSimilarityNum;
    }

    public float getMinSimilarityRatio() {
        return minSimilarityRatio;
    }

    public long getWifiFilterAge() {
        return wifiFilterAge;
    }

    public float getCacheFilterAcc() {
        return cacheFilterAcc;
    }

    public float getFastGearsFilterAcc() {
        return fastGearsFilterAcc;
    }

    public long getCacheFilterAge() {
        return cacheFilterAge;
    }

    /**
     * Returns the parsed long unchanged, or 86,400,000 when the key was never supplied.
     */
    public long getFastGearsFilterAge() {
        return fastGearsFilterAge;
    }
}
