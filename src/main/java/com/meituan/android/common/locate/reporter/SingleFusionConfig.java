/*
 * Holds single-source fusion settings: an on/off state with a business key list, per-source delay
 * times for gears, NLP and GPS, outdoor score and accuracy thresholds, and several feature flags.
 * The singleton constructor loads a JSON string from ConfigCenter preferences, and the public
 * parseManagerConfig overlays fields from a new JSONObject and stages the raw JSON in the caller's
 * editor. isOpenSingleFusion matches one key or a set of keys against the comma-separated bizkeys
 * list. The delay getters find a business's position in that same list and pick the entry at that
 * position from a parallel comma-separated delay list. Several parsed values live in static fields
 * and so are shared across the class.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.sdk.m.b.b_2;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleFusionConfig {
    private static SingleFusionConfig instance;
    public static final String MANAGER_CONFIG = "single_fusion_config";
    private static final String OPEN_SINGLE_FUSION_STATE = "open_single_fusion_state";
    private static final int OPEN_SINGLE_FUSION_STATE_DEFAULT = 0;
    private static final String MANAGER_KEY = "bizkeys";
    private static final String MANAGER_KEY_DEFAULT = "";
    private static final String GEARS_DELAY_TIME = "gears_delay_time";
    private static final long GEARS_DELAY_TIME_DEFAULT = 0;
    private static final String NLP_DELAY_TIME = "nlp_delay_time";
    private static final long NLP_DELAY_TIME_DEFAULT = 0;
    private static final String GPS_DELAY_TIME = "gps_delay_time";
    private static final long GPS_DELAY_TIME_DEFAULT = 0;
    private static final String IS_OPEN_BABEL = "is_open_babel";
    private static final boolean IS_OPEN_BABEL_DEFAULT = true;
    private static final String OUT_DOOR_SCORE_THR = "out_door_score_thr";
    private static final double OUT_DOOR_SCORE_THR_DEFAULT = 0.3;
    private static final String OUT_DOOR_WAIT_ACC = "out_door_wait_acc";
    private static final double OUT_DOOR_WAIT_ACC_DEFAULT = 300;

    // 是否开启空跑
    private static final String IS_OPEN_EMPTY_EXECUTE = "is_open_empty_execute";
    private static final boolean IS_OPEN_EMPTY_EXECUTE_DEFAULT = false;

    // 是否启用新融合算法
    private static final String NEW_FUSION_ALGORITHM = "new_fusion_algorithm";
    private static final boolean IS_ENABLE_NEW_FUSION_ALGORITHM_DEFAULT = false;

    // 筛点距离
    private static final String SELECT_DISTANCE_THRESHOLD = "select_distance_threshold";
    private static final int SELECT_DISTANCE_THRESHOLD_DEFAULT = 100;


    private String mStrJson;
    /**
     * mTokens is the comma-separated bizkeys list, and the three delay strings are parallel
     * comma-separated lists indexed the same way; each stays null until a config provides it.
     */
    private static String mTokens;
    private static String mGearsDelayTime;
    private static String mNlpDelayTime;
    private static String mGpsDelayTime;
    private int openSingleFusionState = OPEN_SINGLE_FUSION_STATE_DEFAULT;
    private boolean isOpenBabel = IS_OPEN_BABEL_DEFAULT;
    private boolean isOpenEmptyExecute = IS_OPEN_EMPTY_EXECUTE_DEFAULT;
    private boolean isEnableNewFusionAlgorithm = IS_ENABLE_NEW_FUSION_ALGORITHM_DEFAULT;
    private static double mOutDoorScoreThr = OUT_DOOR_SCORE_THR_DEFAULT;
    private static double mOutDoorWaitAcc = OUT_DOOR_WAIT_ACC_DEFAULT;
    private int selectDistanceThreshold = SELECT_DISTANCE_THRESHOLD_DEFAULT;
    /**
     * 根据业务bizkeys拼接二者下标一致的业务的延迟启动时间的延迟时间
     *
     * @param delayTimeConfig 所有业务形成的延迟时间列表
     * @param bizKey          当前调用业务的bizkey
     * @param defaultValue    当前调用延迟时间的默认值，一般情况都是0
     * @return 当前业务的延迟时间
     */
    private long getDelayTime(String delayTimeConfig, String bizKey, long defaultValue) {
        // If the business key, the key list or the delay list is null or empty, the default is
        // returned.
        if (TextUtils.isEmpty(bizKey)) {
            return defaultValue;
        }

        if (TextUtils.isEmpty(mTokens)) {
            return defaultValue;
        }

        if (TextUtils.isEmpty(delayTimeConfig)) {
            return defaultValue;
        }

        // With several keys, the delay list must have the same number of entries and the business
        // must be in the key list; e.g. keys "a,b,c" with delays "0,500,1000" pass "500" to b_2.t
        // for "b", while "d" or a two-entry delay list gets the default. String.split drops
        // trailing empty entries, so "a,b," counts as two keys.
        if (mTokens.contains(",")) {
            String[] bizKeysArray = mTokens.split(",");
            int binKeysIndex = -1;
            // A key list made only of commas, such as ",", splits to an empty array.
            if (bizKeysArray.length == 0) {
                return defaultValue;
            }

            for (int i = 0; i < bizKeysArray.length; i++) {
                if (bizKey.equals(bizKeysArray[i])) {
                    binKeysIndex = i;
                    break;
                }
            }

            if (delayTimeConfig.contains(",")) {
                String[] delayTimeArray = delayTimeConfig.split(",");
                if (delayTimeArray.length == 0) {
                    return defaultValue;
                }

                if (bizKeysArray.length != delayTimeArray.length) {
                    return defaultValue;
                }
                // 当前业务不在bizkeys中
                if (binKeysIndex < 0) {
                    return defaultValue;
                }
                return b_2.t(delayTimeArray[binKeysIndex], defaultValue);
            } else {
                // A single delay value paired with a multi-key list is applied to no key.
                return defaultValue;
            }
        } else {
            // With a single key, the key is not compared: for any non-empty bizKey, the whole
            // delay string goes to b_2.t with the default.
            return b_2.t(delayTimeConfig, defaultValue);
        }
    }


    private SingleFusionConfig(Context context) {
        if (context == null) {
            return;
        }
        if (context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences sp = ConfigCenter.getSharePreference(context.getApplicationContext());
        if (sp == null) {
            return;
        }
        initManagerConfig(sp);
    }

    /**
     * Double-checked lazy creation; only the context from the call that creates the instance is
     * used.
     */
    public static SingleFusionConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PreventShakingConfig.class) {
                if (instance == null) {
                    instance = new SingleFusionConfig(context);
                }
            }
        }

        return instance;
    }

    private void initManagerConfig(SharedPreferences sp) {
        mStrJson = sp.getString(MANAGER_CONFIG, "");
        // An empty stored string keeps every default; a malformed one is logged and also keeps
        // them.
        if ("".equals(mStrJson)) {
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan("prevent shaking new json exception");
            return;
        }

        parseManagerConfig(json);
    }

    /**
     * 是否打开单源融合
     */
    public boolean isOpenSingleFusion(String bizKey) {
        // State 1 checks bizKey with comma-wrapped whole-entry matching (",ab," is not found in
        // ",a,abc,"). State 2 opens for any key. Any other state, including the default 0, stays
        // closed.
        if (openSingleFusionState != 1 && openSingleFusionState != 2) {
            return false;
        }
        if (openSingleFusionState == 1) {
            if (TextUtils.isEmpty(mTokens)) {
                return false;
            }
            String tokens = "," + mTokens + ",";
            String key = "," + bizKey + ",";
            return tokens.contains(key);
        }
        if (openSingleFusionState == 2) {
            return true;
        }
        return false;
    }

    public void parseManagerConfig(JSONObject object, SharedPreferences.Editor editor) {
        if (object == null) {
            return;
        }
        mStrJson = object.toString();

        // Parse exceptions are swallowed, so the raw JSON is still staged in the editor, and
        // fields assigned before the failure keep their new values.
        try {
            parseManagerConfig(object);
        } catch (Exception exception) {
        }
        // The editor is only filled here; committing it is up to the caller.
        editor.putString(MANAGER_CONFIG, mStrJson);
    }

    private void parseManagerConfig(JSONObject json) {
        if (json == null) {
            return;
        }

        // Each field is overwritten only when its key is present, so an update carrying only some
        // keys leaves the rest at their earlier values.
        if (json.has(OPEN_SINGLE_FUSION_STATE)) {
            openSingleFusionState = json.optInt(OPEN_SINGLE_FUSION_STATE, OPEN_SINGLE_FUSION_STATE_DEFAULT);
        }

        if (json.has(MANAGER_KEY)) {
            mTokens = json.optString(MANAGER_KEY, MANAGER_KEY_DEFAULT);
        }
        if (json.has(GEARS_DELAY_TIME)) {
            mGearsDelayTime = json.optString(GEARS_DELAY_TIME, "");
        }
        if (json.has(NLP_DELAY_TIME)) {
            mNlpDelayTime = json.optString(NLP_DELAY_TIME, "");
        }
        if (json.has(GPS_DELAY_TIME)) {
            mGpsDelayTime = json.optString(GPS_DELAY_TIME, "");
        }
        if (json.has(IS_OPEN_BABEL)) {
            isOpenBabel = json.optBoolean(IS_OPEN_BABEL, IS_OPEN_BABEL_DEFAULT);
        }
        if (json.has(OUT_DOOR_SCORE_THR)) {
            mOutDoorScoreThr = json.optDouble(OUT_DOOR_SCORE_THR, OUT_DOOR_SCORE_THR_DEFAULT);
        }
        if (json.has(OUT_DOOR_WAIT_ACC)) {
            mOutDoorWaitAcc = json.optDouble(OUT_DOOR_WAIT_ACC, OUT_DOOR_WAIT_ACC_DEFAULT);
        }

        if (json.has(IS_OPEN_EMPTY_EXECUTE)) {
            isOpenEmptyExecute = json.optBoolean(IS_OPEN_EMPTY_EXECUTE, IS_OPEN_EMPTY_EXECUTE_DEFAULT);
        }

        if (json.has(NEW_FUSION_ALGORITHM)) {
            isEnableNewFusionAlgorithm = json.optBoolean(NEW_FUSION_ALGORITHM, IS_ENABLE_NEW_FUSION_ALGORITHM_DEFAULT);
        }

        if (json.has(SELECT_DISTANCE_THRESHOLD)) {
            selectDistanceThreshold = json.optInt(SELECT_DISTANCE_THRESHOLD, SELECT_DISTANCE_THRESHOLD_DEFAULT);
        }

    }

    public boolean isOpenSingleFusion(Set<String> bizKeySet) {
        // Unlike the single-key overload, state 2 here also needs a non-empty set; states other
        // than 1 or 2 return false.
        if (openSingleFusionState == 0) {
            return false;
        }

        if (openSingleFusionState == 1) {
            if (bizKeySet == null || bizKeySet.size() == 0) {
                return false;
            }

            if (TextUtils.isEmpty(mTokens)) {
                return false;
            }

            String tokens = "," + mTokens + ",";

            try {
                // The loop walks a CopyOnWriteArraySet copy rather than the caller's set. It
                // returns true at the first key that matches a whole list entry, and any exception
                // while copying or looping is swallowed, giving false.
                CopyOnWriteArraySet<String> bizKeySet1 = new CopyOnWriteArraySet<>(bizKeySet);

                for (String s : bizKeySet1) {
                    String bizKey = "," + s + ",";
                    if (tokens.contains(bizKey)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }

        } else if (openSingleFusionState == 2) {
            if (bizKeySet != null && bizKeySet.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * All three delay getters go through getDelayTime with a default of 0, so a missing or
     * mismatched config returns 0.
     */
    public long getGearsDelayTime(String bizKey) {
        return getDelayTime(mGearsDelayTime, bizKey, GEARS_DELAY_TIME_DEFAULT);
    }

    public long getGpsDelayTime(String bizKey) {
        return getDelayTime(mGpsDelayTime, bizKey, GPS_DELAY_TIME_DEFAULT);
    }

    public long getNlpDelayTime(String bizKey) {
        return getDelayTime(mNlpDelayTime, bizKey, NLP_DELAY_TIME_DEFAULT);
    }

    public double getOutdoorScoreThr() {
        return mOutDoorScoreThr;
    }

    public double getOutdoorWaitAcc() {
        return mOutDoorWaitAcc;
    }

    public int getSelectDistanceThreshold() {
        return selectDistanceThreshold;
    }

    public boolean isEnableNewFusionAlgorithm() {
        return isEnableNewFusionAlgorithm;
    }

    public boolean isOpenBabel() {
        return isOpenBabel;
    }

    public boolean isOpenEmptyExecute() {
        return isOpenEmptyExecute;
    }

}
