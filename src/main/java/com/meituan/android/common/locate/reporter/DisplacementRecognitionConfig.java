/*
 * Holds per-business displacement-recognition settings. The values come from a JSON object stored
 * in shared preferences under DISPLACEMENT_RECOGNITION_CONFIG, loaded once when the singleton is
 * first built; parseManagerConfig(json, edit) later replaces them and hands the new JSON text to a
 * preferences editor. Level, granularity, strategy and plan are comma-separated lists that line up
 * by position with the comma-separated business key list. Each lookup finds a business's index in
 * the key list and reads the entry at that same index. Thresholds and comparison flags are global
 * and come back from plain getters, which read without the instance lock that the lookups and the
 * parse hold.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.sdk.m.b.b_2;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplacementRecognitionConfig {
    public static final String DISPLACEMENT_RECOGNITION_CONFIG = "displacement_recognition_config";

    private static final String TAG = DisplacementRecognitionConfig.class.getSimpleName() + " ";
    /**
     * Created once by getInstance with double-checked locking. It is volatile so that a thread
     * seeing it non-null also sees the writes made by the finished constructor.
     */
    private static volatile DisplacementRecognitionConfig instance = null;

    /**
     * Raw JSON text last read from preferences or received through the public parseManagerConfig.
     * This is the text written back to the editor.
     */
    private String mStrJson = "";

    private static final String MANAGER_LEVEL = "levels";
    private static final String MANAGER_KEY = "bizkeys";

    /**
     * initManagerConfig also uses this as its empty-string test for the stored JSON, so an empty
     * stored value skips parsing.
     */
    private final String MANAGER_LEVEL_DEFAULT = "";
    private static final String MANAGER_KEY_DEFAULT = "";

    /**
     * Comma-separated lists parsed from "levels" and "bizkeys". Entry i of mLevelStr belongs to
     * business key i, so both lists need the same count for the per-key lookup to return anything
     * but LEVEL_0.
     */
    private String mLevelStr = "";
    private String mBizKeys = "";

    /**
     * Per-business list in the same positional layout as mBizKeys; mStrategy and mPlan below
     * follow the same layout.
     */
    private String mGranularity = "";
    private static final String GRANULARITY_LIST = "granularity_list";
    private static final String GRANULARITY_LIST_DEFAULT = "";

    private String mStrategy = "";
    private static final String STRATEGY_LIST = "strategy_list";
    private static final String STRATEGY_LIST_DEFAULT = "";

    private String mPlan = "";
    private static final String PLAN_LIST = "plan_list";
    private static final String PLAN_LIST_DEFAULT = "";

    private int mSelectedWifiCnt = SELECTED_WIFI_CNT_DEFAULT;
    private static final int SELECTED_WIFI_CNT_DEFAULT = 15;
    private static final String SELECTED_WIFI_CNT = "selected_wifi_cnt";

    private int mPoiDistance = POI_DISTANCE_THRESHOLD_DEFAULT;
    private static final String POI_DISTANCE_THRESHOLD = "poi_distance_threshold";
    private static final int POI_DISTANCE_THRESHOLD_DEFAULT = 30;

    private int mAoiDistance = AOI_DISTANCE_THRESHOLD_DEFAULT;
    private static final String AOI_DISTANCE_THRESHOLD = "aoi_distance_threshold";
    private static final int AOI_DISTANCE_THRESHOLD_DEFAULT = 1000;

    //是否进行poi比较
    private boolean isComparePoiInfo = IS_COMPARE_POI_INFO_DEFAULT;
    private static final String IS_COMPARE_POI_INFO = "is_compare_poi_info";
    private static final boolean IS_COMPARE_POI_INFO_DEFAULT = true;

    //是否进行aoi比较
    private boolean isCompareAoiInfo = IS_COMPARE_AOI_INFO_DEFAULT;
    private static final String IS_COMPARE_AOI_INFO = "is_compare_aoi_info";
    private static final boolean IS_COMPARE_AOI_INFO_DEFAULT = false;

    // 正处移位判断逻辑 ------ 起------

    // 移位距离阈值
    private int mDisplacementDistanceThreshold = DISPLACEMENT_DISTANCE_THRESHOLD_DEFAULT;
    private static final String DISPLACEMENT_DISTANCE_THRESHOLD = "displacement_distance_threshold";
    private static final int DISPLACEMENT_DISTANCE_THRESHOLD_DEFAULT = 100;

    //移位时间阈值
    private int mDisplacementTimeThreshold = DISPLACEMENT_TIME_THRESHOLD_DEFAULT;
    private static final String DISPLACEMENT_TIME_THRESHOLD = "displacement_time_threshold";
    /**
     * 300 * 12 evaluates to 3600.
     */
    private static final int DISPLACEMENT_TIME_THRESHOLD_DEFAULT = 300 * 12;

    // 移位小距离阈值
    private int mDisplacementSmallDistanceThreshold = DISPLACEMENT_SMALL_DISTANCE_THRESHOLD_DEFAULT;
    private static final String DISPLACEMENT_SMALL_DISTANCE_THRESHOLD = "displacement_small_distance_threshold";
    private static final int DISPLACEMENT_SMALL_DISTANCE_THRESHOLD_DEFAULT = 100;

    // 相似度阈值
    private double mDisplacementScoreThreshold = DISPLACEMENT_SCORE_THRESHOLD_DEFAULT;
    private static final String DISPLACEMENT_SCORE_THRESHOLD = "displacement_score_threshold";
    private static final double DISPLACEMENT_SCORE_THRESHOLD_DEFAULT = 0.85;

    // poi相似度权重阈值
    private double mPoiWeightThreshold = POI_WEIGHT_THRESHOLD_DEFAULT;
    private static final String POI_WEIGHT_THRESHOLD = "poi_weight_threshold";
    private static final double POI_WEIGHT_THRESHOLD_DEFAULT = 0.85;

    // 是否计算poiid
    private boolean mDisplacementIsComparePoiid = DISPLACEMENT_IS_COMPARE_POIID_DEFAULT;
    private static final String DISPLACEMENT_IS_COMPARE_POIID = "displacement_is_compare_poi_id";
    private static final boolean DISPLACEMENT_IS_COMPARE_POIID_DEFAULT = true;


    // 两者poiid极端情况判断
    private boolean mDisplacementIsTrueEitherPoiEmpty = DISPLACEMENT_IS_TRUE_EITHER_POI_EMPTY_DEFAULT;
    private static final String DISPLACEMENT_IS_TRUE_EITHER_POI_EMPTY = "displacement_is_true_either_poi_empty";
    private static final boolean DISPLACEMENT_IS_TRUE_EITHER_POI_EMPTY_DEFAULT = true;

    // 是否计算orgpoiid
    private boolean mDisplacementIsCompareOrgPoiid = DISPLACEMENT_IS_COMPARE_ORG_POIID_DEFAULT;
    private static final String DISPLACEMENT_IS_COMPARE_ORG_POIID = "displacement_is_compare_org_poi_id";
    private static final boolean DISPLACEMENT_IS_COMPARE_ORG_POIID_DEFAULT = true;

    // 两者orgpoiid极端情况判断
    private boolean mDisplacementIsTrueEitherOrgPoiEmpty = DISPLACEMENT_IS_TRUE_EITHER_ORG_POI_EMPTY_DEFAULT;
    private static final String DISPLACEMENT_IS_TRUE_EITHER_ORG_POI_EMPTY = "displacement_is_true_either_org_poi_empty";
    private static final boolean DISPLACEMENT_IS_TRUE_EITHER_ORG_POI_EMPTY_DEFAULT = true;

    // 是否比较buildingid
    private boolean mDisplacementIsCompareBuildingid = DISPLACEMENT_IS_COMPARE_BUILDINGID_DEFAULT;
    private static final String DISPLACEMENT_IS_COMPARE_BUILDINGID = "displacement_is_compare_buildingid";
    private static final boolean DISPLACEMENT_IS_COMPARE_BUILDINGID_DEFAULT = false;

    // 是否用模型计算相似度
    private boolean mDisplacementSimilarIsUsedModel = DISPLACEMENT_SIMILAR_IS_USED_MODEL_DEFAULT;
    private static final String DISPLACEMENT_SIMILAR_IS_USED_MODEL = "displacement_similar_is_used_model";
    private static final boolean DISPLACEMENT_SIMILAR_IS_USED_MODEL_DEFAULT = true;

    // 正处移位判断逻辑 ------ 终------

    private static final int LEVEL_0 = 0;
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;

    /**
     * Granularity codes; getGranularity falls back to AOI for unsupported businesses and for lists
     * that cannot be matched by position.
     */
    private static final int POI = 1;
    private static final int AOI = 2;

    /**
     * getStrategy falls back to STRATEGY_A in the same cases.
     */
    private static final int STRATEGY_A = 1;
    private static final int STRATEGY_B = 2;

    /**
     * getDisplacementPlan falls back to PLAN_A when the caller passes true for an open
     * recognition, otherwise to PLAN_B.
     */
    private static final int PLAN_A = 1;
    private static final int PLAN_B = 2;

    private boolean isOpenBabel = IS_OPEN_BABEL_DEFAULT;
    private static final String IS_OPEN_BABEL = "is_open_babel";
    private static final boolean IS_OPEN_BABEL_DEFAULT = true;

    /**
     * A null context, application context or preferences object returns early and leaves every
     * field at its declared default. With a valid chain, the stored JSON is loaded once here.
     */
    private DisplacementRecognitionConfig(Context context) {
        if (context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }

        SharedPreferences preferences = ConfigCenter.getSharePreference(applicationContext);
        if (preferences == null) {
            return;
        }
        initManagerConfig(preferences);
    }

    /**
     * Only the call that creates the instance uses its context. Later calls return the same object
     * and ignore their argument, so an instance built from a null context keeps its defaults until
     * parseManagerConfig(json, edit) supplies values.
     */
    public static DisplacementRecognitionConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DisplacementRecognitionConfig.class) {
                if (instance == null) {
                    instance = new DisplacementRecognitionConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns LEVEL_0 for businesses absent from mBizKeys. With several keys it finds the
     * business's position and reads the matching entry of mLevelStr. For example, bizkeys "a,b,c"
     * and levels "1,3,0" give index 1 for "b", so "3" is passed to b_2.s with fallback 0. A level
     * list without commas, or one whose count differs from the key list, yields LEVEL_0.
     */
    private synchronized int getLevel(String businessId){
        if (!isSupportDisplacementRecognition(businessId)){
            return LEVEL_0;
        }
        if (mBizKeys.contains(",")) {
            String[] keys = mBizKeys.split(",");
            if (keys != null && keys.length > 0) {
                int index = -1;
                for (int i = 0; i < keys.length; i ++) {
                    if (businessId.equals(keys[i])) {
                        index = i;
                        break;
                    }
                }
                if (mLevelStr.contains(",")) {
                    String[] parts = mLevelStr.split(",");
                    if (parts != null && parts.length > 0) {
                        if (keys.length == parts.length) {
                            return b_2.s(parts[index], 0);
                        } else {
                            return LEVEL_0;
                        }
                    } else {
                        return LEVEL_0;
                    }
                } else {
                    return LEVEL_0;
                }
            } else {
                return LEVEL_0;
            }
        } else {
            // With a single key, the whole level string is the level for that key.
            return b_2.s(mLevelStr, 0);
        }
    }

    /**
     * Missing or empty stored JSON keeps the defaults. Malformed JSON is logged through
     * LocateLogUtil.log2Logan at level 3 and also keeps the defaults.
     */
    private void initManagerConfig(SharedPreferences preferences) {
        mStrJson = preferences.getString(DISPLACEMENT_RECOGNITION_CONFIG, "");
        if (MANAGER_LEVEL_DEFAULT.equals(mStrJson)) {
            return;
        }
        JSONObject manager_config = null;
        try {
            manager_config = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan(TAG + "fast location new json exception", 3);
            return;
        }
        parseManagerConfig(manager_config);
    }

    /**
     * Both sides are wrapped in commas so that only whole entries match. With bizkeys "ab,c", the
     * text ",ab,c," does not contain ",b,", so "b" is not supported even though "ab" contains the
     * letter. An empty key list supports no business.
     */
    private boolean isSupportDisplacementRecognition(String businessId){
        if (TextUtils.isEmpty(mBizKeys)){
            return false;
        }
        String controledIds = ","+mBizKeys+",";
        String targetId = ","+businessId + ",";
        return controledIds.contains(targetId);
    }

    /**
     * The caller's flag chooses the fallback: true gives PLAN_A and false gives PLAN_B. The
     * per-key lookup runs only when isOpenDisplacement reports level 1 or 3 for the business. For
     * example, bizkeys "a,b" with plan_list "2,1" sends "1" for "b" to b_2.s with that fallback.
     */
    public synchronized int getDisplacementPlan(boolean isOpenDisplacementRecognition, String businessId) {
        int defaultValue = PLAN_B;
        if (isOpenDisplacementRecognition) {
            defaultValue = PLAN_A;
        } else {
            defaultValue = PLAN_B;
        }
        if (!isOpenDisplacement(businessId)){
            return defaultValue;
        }

        // Unlike the level lookup, this positional path needs commas in both lists. If either list
        // lacks one, the whole mPlan string is passed to b_2.s.
        if (mBizKeys.contains(",") && mPlan.contains(",")) {
            String[] keys = mBizKeys.split(",");
            if (keys != null && keys.length > 0) {
                int index = -1;
                for (int i = 0; i < keys.length; i ++) {
                    if (businessId.equals(keys[i])) {
                        index = i;
                        break;
                    }
                }

                String[] parts = mPlan.split(",");
                if (parts != null && parts.length > 0) {
                    // When the two lists have different counts, the method returns the fallback
                    // rather than reading an entry by position.
                    if (keys.length == parts.length) {
                        return b_2.s(parts[index], defaultValue);
                    } else {
                        return defaultValue;
                    }
                } else {
                    return defaultValue;
                }
            } else {
                return defaultValue;
            }
        } else {
            return b_2.s(mPlan, defaultValue);
        }
    }

    /**
     * Uses the same positional lookup as getLevel, but against mGranularity. AOI is returned for
     * unsupported businesses, for a granularity list without commas when there are several keys,
     * and for a count mismatch. The positional path passes fallback 0, while a single key passes
     * the whole string to b_2.s with fallback AOI.
     */
    public synchronized int getGranularity(String businessId) {
        if (!isSupportDisplacementRecognition(businessId)){
            return AOI;
        }
        if (mBizKeys.contains(",")) {
            String[] keys = mBizKeys.split(",");
            if (keys != null && keys.length > 0) {
                int index = -1;
                for (int i = 0; i < keys.length; i ++) {
                    if (businessId.equals(keys[i])) {
                        index = i;
                        break;
                    }
                }
                if (mGranularity.contains(",")) {
                    String[] parts = mGranularity.split(",");
                    if (parts != null && parts.length > 0) {
                        if (keys.length == parts.length) {
                            return b_2.s(parts[index], 0);
                        } else {
                            return AOI;
                        }
                    } else {
                        return AOI;
                    }
                } else {
                    return AOI;
                }
            } else {
                return AOI;
            }
        } else {
            return b_2.s(mGranularity, AOI);
        }
    }

    /**
     * Uses the same positional lookup as getGranularity, but against mStrategy, with STRATEGY_A in
     * place of AOI. Here too the positional path passes fallback 0, and the single-key path passes
     * fallback STRATEGY_A.
     */
    public synchronized int getStrategy(String businessId) {
        if (!isSupportDisplacementRecognition(businessId)){
            return STRATEGY_A;
        }
        if (mBizKeys.contains(",")) {
            String[] keys = mBizKeys.split(",");
            if (keys != null && keys.length > 0) {
                int index = -1;
                for (int i = 0; i < keys.length; i ++) {
                    if (businessId.equals(keys[i])) {
                        index = i;
                        break;
                    }
                }
                if (mStrategy.contains(",")) {
                    String[] parts = mStrategy.split(",");
                    if (parts != null && parts.length > 0) {
                        if (keys.length == parts.length) {
                            return b_2.s(parts[index], 0);
                        } else {
                            return STRATEGY_A;
                        }
                    } else {
                        return STRATEGY_A;
                    }
                } else {
                    return STRATEGY_A;
                }
            } else {
                return STRATEGY_A;
            }
        } else {
            return b_2.s(mStrategy, STRATEGY_A);
        }
    }

    /**
     * Entry point for new config. A null json is ignored; otherwise the fields are replaced and
     * the JSON text is put into the given editor. The editor is neither committed nor applied
     * here, so the caller must do that for initManagerConfig to find the value when a new instance
     * is built.
     */
    public void parseManagerConfig(JSONObject json, SharedPreferences.Editor edit) {
        if (null == json) {
            return;
        }
        mStrJson = json.toString();
        parseManagerConfig(json);
        edit.putString(DISPLACEMENT_RECOGNITION_CONFIG, mStrJson);
    }

    /**
     * Every field is overwritten, so a key absent from json resets that field to its default
     * rather than keeping the previous value. Leading and trailing spaces are trimmed from the
     * list strings before the comma matching uses them.
     */
    private synchronized void parseManagerConfig(JSONObject json) {
        if (null == json) {
            return;
        }
        mLevelStr = json.optString(MANAGER_LEVEL, MANAGER_LEVEL_DEFAULT).trim();
        mBizKeys = json.optString(MANAGER_KEY, MANAGER_KEY_DEFAULT).trim();
        mGranularity = json.optString(GRANULARITY_LIST, GRANULARITY_LIST_DEFAULT).trim();
        mStrategy = json.optString(STRATEGY_LIST, STRATEGY_LIST_DEFAULT).trim();
        mPlan = json.optString(PLAN_LIST, PLAN_LIST_DEFAULT).trim();
        mSelectedWifiCnt = json.optInt(SELECTED_WIFI_CNT, SELECTED_WIFI_CNT_DEFAULT);
        isOpenBabel = json.optBoolean(IS_OPEN_BABEL, IS_OPEN_BABEL_DEFAULT);
        mPoiDistance = json.optInt(POI_DISTANCE_THRESHOLD, POI_DISTANCE_THRESHOLD_DEFAULT);
        mAoiDistance = json.optInt(AOI_DISTANCE_THRESHOLD, AOI_DISTANCE_THRESHOLD_DEFAULT);

        // 移位判断逻辑 -- start --
        mDisplacementDistanceThreshold = json.optInt(DISPLACEMENT_DISTANCE_THRESHOLD, DISPLACEMENT_DISTANCE_THRESHOLD_DEFAULT);
        mDisplacementTimeThreshold = json.optInt(DISPLACEMENT_TIME_THRESHOLD, DISPLACEMENT_TIME_THRESHOLD_DEFAULT);
        mDisplacementSmallDistanceThreshold = json.optInt(DISPLACEMENT_SMALL_DISTANCE_THRESHOLD, DISPLACEMENT_SMALL_DISTANCE_THRESHOLD_DEFAULT);
        mDisplacementScoreThreshold = json.optDouble(DISPLACEMENT_SCORE_THRESHOLD, DISPLACEMENT_SCORE_THRESHOLD_DEFAULT);
        mPoiWeightThreshold = json.optDouble(POI_WEIGHT_THRESHOLD, POI_WEIGHT_THRESHOLD_DEFAULT);
        mDisplacementIsComparePoiid = json.optBoolean(DISPLACEMENT_IS_COMPARE_POIID, DISPLACEMENT_IS_COMPARE_POIID_DEFAULT);
        mDisplacementIsTrueEitherPoiEmpty = json.optBoolean(DISPLACEMENT_IS_TRUE_EITHER_POI_EMPTY, DISPLACEMENT_IS_TRUE_EITHER_POI_EMPTY_DEFAULT);
        mDisplacementIsCompareOrgPoiid = json.optBoolean(DISPLACEMENT_IS_COMPARE_ORG_POIID, DISPLACEMENT_IS_COMPARE_ORG_POIID_DEFAULT);
        mDisplacementIsTrueEitherOrgPoiEmpty = json.optBoolean(DISPLACEMENT_IS_TRUE_EITHER_ORG_POI_EMPTY, DISPLACEMENT_IS_TRUE_EITHER_ORG_POI_EMPTY_DEFAULT);
        mDisplacementIsCompareBuildingid = json.optBoolean(DISPLACEMENT_IS_COMPARE_BUILDINGID, DISPLACEMENT_IS_COMPARE_BUILDINGID_DEFAULT);
        mDisplacementSimilarIsUsedModel = json.optBoolean(DISPLACEMENT_SIMILAR_IS_USED_MODEL, DISPLACEMENT_SIMILAR_IS_USED_MODEL_DEFAULT);
        // 移位判断逻辑 -- end --

        isComparePoiInfo = json.optBoolean(IS_COMPARE_POI_INFO, IS_COMPARE_POI_INFO_DEFAULT);
        isCompareAoiInfo = json.optBoolean(IS_COMPARE_AOI_INFO, IS_COMPARE_AOI_INFO_DEFAULT);

    }

    public boolean IsCompareAoiInfo() {
        return isCompareAoiInfo;
    }

    public boolean IsComparePoiInfo() {
        return isComparePoiInfo;
    }

    public int getAoiDistance() {
        return mAoiDistance;
    }

    public int getDisplacementDistanceThreshold() {
        return mDisplacementDistanceThreshold;
    }

    public boolean getDisplacementIsCompareBuildingid() {
        return mDisplacementIsCompareBuildingid;
    }

    public boolean getDisplacementIsCompareOrgPoiid() {
        return mDisplacementIsCompareOrgPoiid;
    }

    public boolean getDisplacementIsComparePoiid() {
        return mDisplacementIsComparePoiid;
    }

    public boolean getDisplacementIsTrueEitherOrgPoiEmpty() {
        return mDisplacementIsTrueEitherOrgPoiEmpty;
    }

    public boolean getDisplacementIsTrueEitherPoiEmpty() {
        return mDisplacementIsTrueEitherPoiEmpty;
    }

    public double getDisplacementScoreThreshold() {
        return mDisplacementScoreThreshold;
    }

    public boolean getDisplacementSimilarIsUsedModel() {
        return mDisplacementSimilarIsUsedModel;
    }

    public int getDisplacementSmallDistanceThreshold() {
        return mDisplacementSmallDistanceThreshold;
    }

    public int getDisplacementTimeThreshold() {
        return mDisplacementTimeThreshold;
    }

    public int getPoiDistance() {
        return mPoiDistance;
    }

    public double getPoiWeightThreshold() {
        return mPoiWeightThreshold;
    }

    public int getSelectedWifiCnt() {
        return mSelectedWifiCnt;
    }

    /**
     * Both this and isOpenDisplacement go through getLevel, so an unknown business gets LEVEL_0
     * and false from each.
     */
    public boolean isDisplacementByWifiSimilarity(String businessId){
        int allowLevel = getLevel(businessId);
        return allowLevel == LEVEL_2 || allowLevel == LEVEL_3;
    }

    public boolean isOpenBabel() {
        return isOpenBabel;
    }

    /**
     * Also gates the per-key lookup in getDisplacementPlan.
     */
    public boolean isOpenDisplacement(String businessId) {
        int allowLevel = getLevel(businessId);
        return allowLevel == LEVEL_1 || allowLevel == LEVEL_3;
    }
}
