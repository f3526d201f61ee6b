/*
 * Keeps WiFi similarity thresholds per business token: minimum cached WiFi count, minimum similar
 * count, and minimum ratio. It also derives the effective triple from the tokens that are
 * currently active. The JSON config is loaded from preferences when the singleton is built, or
 * replaced through the public parseManagerConfig, which also stages it in an editor. loaderStart
 * and loaderStop reference-count tokens, and only a change in the set of distinct tokens triggers
 * resetDbSimilarityData. That method takes the per-field maximum over the active tokens, and the
 * getters return the result. Replacing the config does not recompute the effective values; they
 * change on the next start or stop that alters the token set.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.ExceptionReportUtils;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DbSimilarityConfig {

    public static final String DB_SIMILARITY_CONFIG = "db_similarity_config";
    private static final String DB_SIMILARITY_DEFAULT = "db_similarity_default";
    private static DbSimilarityConfig instance;
    /**
     * Uses the same comma-separated order as every token entry; it applies when the config has no
     * db_similarity_default key.
     */
    private final String DB_SIMILARITY_VALUE_DEFAULT = "3,10,0.5";
    /**
     * Maps each token key to its parsed triple from the latest config; it is cleared and refilled
     * on every parse.
     */
    private Map<String, SimilarityThreshold> mapData = new ConcurrentHashMap<>();
    /**
     * Returned by parseDbSimilarity when an entry is malformed; it is replaced by the parsed
     * default entry of each config.
     */
    private SimilarityThreshold mDbSimilarityData = new SimilarityThreshold(3, 10, 0.5f);
    private String mStrJson = "";

    private final int CACHE_MIN_WIFI_NUM = 3;
    private final int WIFI_SIMILARITY_MIN_NUM = 10;
    private final float WIFI_SIMILARITY_MIN_RATIO = 0.5f;

    /**
     * These effective values are what the getters return; they start at the built-in constants and
     * only resetDbSimilarityData rewrites them.
     */
    private int mCacheMinWifiNum = CACHE_MIN_WIFI_NUM;
    private int mWifiSimilarityMinNum = WIFI_SIMILARITY_MIN_NUM;
    private float mWifiSimilarityMinRatio = WIFI_SIMILARITY_MIN_RATIO;

    /**
     * tokens lists each active token once, in first-start order, and tokenNum holds how many
     * unmatched starts each has.
     */
    private final List<String> tokens = new ArrayList<>();
    private final Map<String, Integer> tokenNum = new HashMap<>();

    private DbSimilarityConfig(Context context) {
        // A null context or application context leaves every field at its built-in default.
        if (context != null && context.getApplicationContext() != null) {
            SharedPreferences cache = ConfigCenter.getSharePreference(context.getApplicationContext());
            if (null != cache) {
                initManagerConfig(cache);
            }
        }
    }

    public static DbSimilarityConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DbSimilarityConfig.class) {
                if (instance == null) {
                    instance = new DbSimilarityConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * An absent or empty stored string, or invalid JSON, leaves the built-in defaults in place.
     */
    private void initManagerConfig(SharedPreferences cache) {
        // 获取配置文件
        mStrJson = cache.getString(DB_SIMILARITY_CONFIG, "");
        if ("".equals(mStrJson)) {
            return;
        }
        // 进行解析
        JSONObject parsedResponse;
        try {
            parsedResponse = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan("prevent shaking new json exception", 3);
            return;
        }
        // 解析配置文件
        parseManagerConfig(parsedResponse);
    }


    /**
     * Parses "cacheMin,similarMin,ratio", so "5,20,0.8" gives (5, 20, 0.8f). Missing commas, a
     * part count other than three, or a non-numeric part all yield mDbSimilarityData instead.
     */
    private SimilarityThreshold parseDbSimilarity(final String dbSimilarityStr) {
        if (TextUtils.isEmpty(dbSimilarityStr) || !dbSimilarityStr.contains(",")) {
            return mDbSimilarityData;
        }
        // String.split drops trailing empty parts, so "3,10," yields two parts and falls back.
        String[] split = dbSimilarityStr.split(",");
        if (split.length != 3) {
            return mDbSimilarityData;
        }
        try {
            int cacheMinWifiNum = Integer.parseInt(split[0]);
            int wifiSimilarityMinNum = Integer.parseInt(split[1]);
            float wifiSimilarityMinRatio = Float.parseFloat(split[2]);
            return new SimilarityThreshold(cacheMinWifiNum, wifiSimilarityMinNum, wifiSimilarityMinRatio);
        } catch (Exception e) {
            ExceptionReportUtils.reportException("parse Db Similarity exception:", e);
            return mDbSimilarityData;
        }
    }

    private void resetDbSimilarityData() {
        // With no active token, the built-in constants apply.
        if (tokens.size() == 0) {
            mCacheMinWifiNum = CACHE_MIN_WIFI_NUM;
            mWifiSimilarityMinNum = WIFI_SIMILARITY_MIN_NUM;
            mWifiSimilarityMinRatio = WIFI_SIMILARITY_MIN_RATIO;
            LogUtils.d("DbSimilarityConfig " +
                    "cache_min_wifi_num:" + mCacheMinWifiNum + " wifi_similarity_min_num:"
                    + mWifiSimilarityMinNum + " wifi_similarity_min_ratio:" + mWifiSimilarityMinRatio);
            return;
        }
        // Starting from zero makes the loop keep the largest value configured among the active
        // tokens. For example, A (3,20,0.4) and B (5,10,0.6) give 5, 20, 0.6.
        mCacheMinWifiNum = 0;
        mWifiSimilarityMinNum = 0;
        mWifiSimilarityMinRatio = 0;
        boolean tokenNotExist = false;
        for (int i = 0; i < tokens.size(); i++) {
            SimilarityThreshold mTS = mapData.get(tokens.get(i));
            if (mTS == null) {
                tokenNotExist = true;
            } else {
                mCacheMinWifiNum = Math.max(mCacheMinWifiNum, mTS.cacheMinWifiNum);
                mWifiSimilarityMinNum = Math.max(mWifiSimilarityMinNum, mTS.wifiSimilarityMinNum);
                mWifiSimilarityMinRatio = Math.max(mWifiSimilarityMinRatio, mTS.wifiSimilarityMinRatio);
            }
        }

        // A token without its own entry adds the built-in constants to the maximum, not the config
        // default. For example, A (2,8,0.7) plus an unknown token gives 3, 10, 0.7.
        if (tokenNotExist) {
            // 有业务 Token 不存在, 有使用默认值
            mCacheMinWifiNum = Math.max(mCacheMinWifiNum, CACHE_MIN_WIFI_NUM);
            mWifiSimilarityMinNum = Math.max(mWifiSimilarityMinNum, WIFI_SIMILARITY_MIN_NUM);
            mWifiSimilarityMinRatio = Math.max(mWifiSimilarityMinRatio, WIFI_SIMILARITY_MIN_RATIO);
        }
        LogUtils.d("DbSimilarityConfig cache_min_wifi_num:" + mCacheMinWifiNum + " wifi_similarity_min_num:"
                + mWifiSimilarityMinNum + " wifi_similarity_min_ratio:" + mWifiSimilarityMinRatio);
    }

    public void loaderStart(String businessToken) {
        Integer num = tokenNum.get(businessToken);
        // A repeated start only raises the count, so a token never enters tokens twice and nothing
        // is recomputed.
        if (null != num && num > 0) {
            tokenNum.put(businessToken, num + 1);
            LogUtils.d("DbSimilarityConfig cache_min_wifi_num:" + mCacheMinWifiNum + " wifi_similarity_min_num:"
                    + mWifiSimilarityMinNum + " wifi_similarity_min_ratio:" + mWifiSimilarityMinRatio);
            return;
        }

        tokenNum.put(businessToken, 1);
        tokens.add(businessToken);
        resetDbSimilarityData();
    }

    public void loaderStop(String businessToken) {
        Integer num = tokenNum.get(businessToken);
        // A count of one, or a token never started, removes the token and recomputes; removing an
        // absent token changes nothing but still recomputes.
        if (null == num || num <= 1) {
            tokenNum.remove(businessToken);
            tokens.remove(businessToken);
            resetDbSimilarityData();
            return;
        }

        tokenNum.put(businessToken, num - 1);
        LogUtils.d("DbSimilarityConfig cache_min_wifi_num:" + mCacheMinWifiNum + " wifi_similarity_min_num:"
                + mWifiSimilarityMinNum + " wifi_similarity_min_ratio:" + mWifiSimilarityMinRatio);
    }

    /**
     * A null object stages nothing. Otherwise the object's serialization becomes the stored string
     * and is put in the editor, which the caller must commit or apply. An empty object is still
     * written as "{}" but keeps the previous thresholds.
     */
    public void parseManagerConfig(JSONObject object, SharedPreferences.Editor editor) {
        if (null == object) {
            return;
        }
        mStrJson = object.toString();
        parseManagerConfig(object);
        editor.putString(DB_SIMILARITY_CONFIG, mStrJson);
        return;
    }

    private void parseManagerConfig(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }

        // 解析默认的相似度参数
        String similarityStr = jsonObject.optString(DB_SIMILARITY_DEFAULT, DB_SIMILARITY_VALUE_DEFAULT);
        mDbSimilarityData = parseDbSimilarity(similarityStr);
        // 清除数据
        mapData.clear();
        // 遍历所有数据.按 tokenKey 解析相似度参数
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String element = it.next();
            if (DB_SIMILARITY_DEFAULT.equals(element)) {
                continue;
            }
            try {
                String dbSimilarityStr = jsonObject.getString(element);
                SimilarityThreshold mTS = parseDbSimilarity(dbSimilarityStr);
                mapData.put(element, mTS);
            } catch (JSONException e) {
                ExceptionReportUtils.reportException("parse Db Similarity json exception:", e);
            }
        }
    }

    /**
     * The three getters reflect the last recompute, not the last config parse.
     */
    public int getMinSimilarityNum() {
        return mWifiSimilarityMinNum;
    }

    public int getMinWifiNum() {
        return mCacheMinWifiNum;
    }

    public float getWifiSimilarityMinRatio() {
        return mWifiSimilarityMinRatio;
    }

    /**
     * Holds one parsed triple, in the same order as the comma-separated string.
     */
    public final static class SimilarityThreshold {
        public int cacheMinWifiNum;
        public int wifiSimilarityMinNum;
        public float wifiSimilarityMinRatio;

        public SimilarityThreshold(int cacheMinWifiNum, int wifiSimilarityMinNum, float wifiSimilarityMinRatio) {
            this.cacheMinWifiNum = cacheMinWifiNum;
            this.wifiSimilarityMinNum = wifiSimilarityMinNum;
            this.wifiSimilarityMinRatio = wifiSimilarityMinRatio;
        }
    }

}
