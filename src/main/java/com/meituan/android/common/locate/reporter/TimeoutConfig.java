/*
 * Holds the location module's timeout-compensation settings, read from one JSON string: a global
 * on/off flag, how long the last successful fix stays valid, a blacklist of business names and a
 * whitelist pairing business names with timeouts. One shared instance loads the JSON saved under
 * the "timeout_config" preference key when it is built. Later configuration arrives through the
 * public parseTimeoutConfig, which stages the new JSON in a preferences editor and reparses it
 * into the same fields. Callers then query the flag, the validity time and the per-business list
 * lookups.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutConfig {
    private static final String TAG = "TimeoutConfig ";
    private static volatile TimeoutConfig instance;
    public static final String TIMEOUT_CONFIG = "timeout_config";
    private static final String OPEN_ALL_TIMEOUT_DEFAULT = "open_all_timeout_default";
    private static final String DEFAULT_LOCATION_VALID_TIME = "default_location_valid_time";
    private static final String TIMEOUT_BLACK_LIST = "timeout_blacklist";
    private static final String TIMEOUT_WHITE_LIST = "timeout_whitelist";
    //默认打开超时补偿
    private static final boolean OPEN_ALL_TIMEOUT_DEFAULT_VALUE = true;
    //默认上一次成功定位点的过期时间（毫秒，7天）
    private static final long DEFAULT_LOCATION_VALID_TIME_VALUE = 7 * 24 * 60 * 60 * 1000;
    /**
     * Raw JSON last loaded or received; it stays empty when nothing is stored.
     */
    private String mStrJson = "";
    //所有业务定位默认打开超时补偿
    private boolean openAllTimeoutDefault = OPEN_ALL_TIMEOUT_DEFAULT_VALUE;
    //上一次成功定位点的过期时间
    private long defaultLocationValidTime = DEFAULT_LOCATION_VALID_TIME_VALUE;
    //黑名单
    private final List<String> blackList = new ArrayList<>();
    //白名单，业务名及其超时时间
    private final List<Pair<String, Integer>> whiteList = new ArrayList<>();

    /**
     * With a null context or no preferences, every field keeps its built-in default.
     */
    public TimeoutConfig(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            SharedPreferences sharedPreferences = ConfigCenter.getSharePreference(context.getApplicationContext());
            if (sharedPreferences != null) {
                initTimeoutConfig(sharedPreferences);
            }
        }
    }

    /**
     * Double-checked locking on the volatile field builds one instance; the context is only read
     * on the first call, so contexts passed on later calls are ignored.
     */
    public static TimeoutConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeoutConfig.class) {
                if (instance == null) {
                    instance = new TimeoutConfig(context);
                }
            }
        }
        return instance;
    }

    private void initTimeoutConfig(SharedPreferences sharedPreferences) {
        mStrJson = sharedPreferences.getString(TIMEOUT_CONFIG, "");
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mStrJson);
        } catch (JSONException e) {
            // Malformed stored JSON leaves jsonObject null, so the parse below returns at once and
            // the defaults stay in place.
            jsonObject = null;
            LocateLogUtil.log2Logan("new timeout config json exception",3);
        }
        parseTimeoutConfig(jsonObject);
    }

    private void parseBlackList(JSONObject jsonObject) {
        // Cleared first, so a config without the blacklist key empties the list instead of keeping
        // old entries.
        blackList.clear();
        JSONArray array = jsonObject.optJSONArray(TIMEOUT_BLACK_LIST);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                String urlBlock = array.getString(i);
                blackList.add(urlBlock);
            } catch (Exception e) {
                LocateLogUtil.log2Logan("TimeoutConfig parseBlackList exception:" + e.getMessage(),3);
            }
        }
    }

    private void parseWhiteList(JSONObject jsonObject) {
        whiteList.clear();
        JSONArray array = jsonObject.optJSONArray(TIMEOUT_WHITE_LIST);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                //business,300
                String entry = array.getString(i);
                // Entries look like "business,300": result[0] is the name and result[1] the
                // timeout 300. An entry without a comma is skipped without logging; "a,x" or "a,"
                // throws inside the try and is only logged; fields after the second are ignored.
                if (entry.contains(",")) {
                    String[] result = entry.split(",");
                    int timeout = Integer.parseInt(result[1]);
                    whiteList.add(new Pair<>(result[0], timeout));
                }
            } catch (Exception e) {
                LocateLogUtil.log2Logan("TimeoutConfig parseWhiteList exception:" + e.getMessage(),3);
            }
        }
    }

    /**
     * Returns the first whitelist pair whose name equals business, or null when none matches.
     */
    public Pair<String, Integer> openTimeoutDefault(String business) {
        for (int i = 0; i < whiteList.size(); i++) {
            Pair<String, Integer> pair = whiteList.get(i);
            if (pair == null) {
                continue;
            }
            if (TextUtils.equals(pair.first, business)) {
                return pair;
            }
        }
        return null;
    }

    /**
     * The editor must be non-null; the string is only put into it, so persisting depends on the
     * caller applying or committing the editor.
     */
    public void parseTimeoutConfig(JSONObject jsonObject, SharedPreferences.Editor editor) {
        if (jsonObject == null) {
            return;
        }
        mStrJson = jsonObject.toString();
        editor.putString(TIMEOUT_CONFIG, mStrJson);
        parseTimeoutConfig(jsonObject);
    }

    private void parseTimeoutConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Absent keys keep the previous values rather than resetting to the defaults, unlike
            // the two lists, which are rebuilt on every parse.
            if (jsonObject.has(OPEN_ALL_TIMEOUT_DEFAULT))
                openAllTimeoutDefault = jsonObject.optBoolean(OPEN_ALL_TIMEOUT_DEFAULT, OPEN_ALL_TIMEOUT_DEFAULT_VALUE);
            if (jsonObject.has(DEFAULT_LOCATION_VALID_TIME)) {
                defaultLocationValidTime = jsonObject.optLong(DEFAULT_LOCATION_VALID_TIME, DEFAULT_LOCATION_VALID_TIME_VALUE);
            }
            parseBlackList(jsonObject);
            parseWhiteList(jsonObject);
        } catch (Exception e) {
            LocateLogUtil.log2Logan("parse timeout config exception:" + e.getMessage(),3);
        }
    }

    public boolean blockTimeoutDefault(String business) {
        // Exact, case-sensitive match against the blacklist names.
        return blackList.contains(business);
    }

    public long getDefaultLocationValidTime() {
        return defaultLocationValidTime;
    }

    public boolean isOpenAllTimeoutDefault() {
        return openAllTimeoutDefault;
    }

}
