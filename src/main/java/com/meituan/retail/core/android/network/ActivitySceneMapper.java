/*
 * Maps activity ids to scene names through patterns in which "*" is a wildcard. The constructor
 * first adds two built-in entries. It then overlays entries from a JSON object in shared storage,
 * so a configured key replaces a default with the same key. mapScene returns the value of the
 * first key whose pattern matches the whole id.
 */
package com.meituan.retail.core.android.network;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.utils.Logger2;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 到 ActivityScene 的映射
 */
public final class ActivitySceneMapper {
    private static final String TAG = "ActivitySceneMapper";

    /**
     * Iteration follows the ArrayMap's internal order, not insertion order, so when several
     * patterns match an id, that order decides which scene wins.
     */
    public ArrayMap<String, String> activitySceneMap;

    public ActivitySceneMapper() {
        this.activitySceneMap = new ArrayMap<>();
        loadDefaultMapping();
        loadRuntimeConfiguredMapping();
        Logger2.logInfo(TAG, "生效的 activityScene 映射配置：" + activitySceneMap);
    }

    private void loadDefaultMapping() {
        activitySceneMap.put("0acaadact", "mtLive");
        activitySceneMap.put("0acaadaag*", "mtSearch");
    }

    private void loadRuntimeConfiguredMapping() {
        String contents = StorageConfig.getInstance().getSharedValue("com.meituan.retail.activity_scene_mapper");
        if (!TextUtils.isEmpty(contents)) {
            try {
                JSONObject jsonObject = new JSONObject(contents);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    activitySceneMap.put(key, value);
                }
            } catch (JSONException e) {
                // A parse error is logged and stops the loop; defaults and any entries added
                // before the failure stay in the map.
                Logger2.logWarn(TAG, "配置解析错误: " + contents + ", " + e);
            }
        }
    }

    /**
     * 根据 activity 获取到 ActivityScene
     *
     * @param activityId activity id
     * @return ActivityScene，没有对应的映射关系则返回 null
     */
    @Nullable
    public final String mapScene(String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            return null;
        }

        for (Map.Entry<String, String> entry : activitySceneMap.entrySet()) {
            // 匹配规则 Entry Key 中支持的通配符只有 "*"
            if (activityId.matches(entry.getKey().replace("*", ".*"))) {
                return entry.getValue();
            }
        }

        return null;
    }
}
