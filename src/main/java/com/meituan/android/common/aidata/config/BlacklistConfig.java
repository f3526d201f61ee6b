/*
 * Keeps a singleton's two blacklists, one of biz ids and one of resource names, and fills both
 * from the nested JSON object that parseBlacklist reads. isBlacklisted then matches a bid directly
 * and a resource only after adding the "ddblue_" prefix.
 */
package com.meituan.android.common.aidata.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单配置管理类
 * 用于管理模型预测日志详情数据的 biz 和 resource 黑名单
 */
public final class BlacklistConfig {
    public final ArrayList<String> bizBlacklist = new ArrayList<>();
    public final ArrayList<String> resourceBlacklist = new ArrayList<>();

    public static final class SingletonHolder {
        public static BlacklistConfig instance = new BlacklistConfig();
    }

    public static BlacklistConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 解析黑名单配置
     */
    public final void parseBlacklist(JSONObject config) {
        JSONObject logDetailConfig = config.optJSONObject("model_predict_log_detail_data_blacklist");
        // Without the nested object, both lists keep whatever an earlier parse left.
        if (logDetailConfig != null) {
            // 解析 biz 黑名单
            JSONArray bizArray = logDetailConfig.optJSONArray("biz_list");
            // Cleared before filling, so a missing biz_list leaves the list empty rather than
            // stale.
            bizBlacklist.clear();
            fillList(bizArray, bizBlacklist);

            // 解析 resource 黑名单
            JSONArray resourceArray = logDetailConfig.optJSONArray("resource_list");
            resourceBlacklist.clear();
            fillList(resourceArray, resourceBlacklist);
        }
    }

    public final void fillList(JSONArray array, List<String> list) {
        // A null array adds nothing; the caller has already cleared the list.
        if (array == null || list == null) return;
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    /**
     * 判断是否在黑名单中
     */
    public final boolean isBlacklisted(String bid, String resource) {
        // Resource "x" matches only the stored entry "ddblue_x", never a plain "x".
        return bizBlacklist.contains(bid) || resourceBlacklist.contains("ddblue_" + resource);
    }
}
