/*
 * Parses a features JSON array into FeatureConfig entries, then groups features that share the
 * same ordered chain of named operators into MergedFeatureGroup objects. parse keeps only the
 * entries FeatureConfig.parse accepts. mergeFeatures builds a key from each feature's operator
 * names, finds or creates the group for that key, and records the feature's operator parameters in
 * it.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.mlmodel.operator.OperatorConfig;
import com.meituan.android.common.aidata.ai.mlmodel.preprocess.FeatureConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// NOW: 辅助类，用于管理特征配置集合，并提供合并特征的功能。
public final class FeatureConfigs {

    /*
    NOW：特征集合
     */
    public ArrayList<FeatureConfig> features;

    @Nullable
    public static FeatureConfigs parse(JSONObject object) {

        // 特征集合
        JSONArray featuresArray = object.optJSONArray("features");
        // A missing features array and an array with no parsable entries both yield null, so
        // callers never receive an empty FeatureConfigs.
        if (featuresArray == null) {
            return null;
        }

        int featureSize = featuresArray.length();
        ArrayList<FeatureConfig> features = new ArrayList<>(featureSize);
        for (int i = 0; i < featureSize; i++) {
            FeatureConfig feature = FeatureConfig.parse(featuresArray.optJSONObject(i));
            if (feature != null) {
                features.add(feature);
            }
        }
        if (features.size() > 0) {
            FeatureConfigs config = new FeatureConfigs();
            config.features = features;
            return config;
        }
        return null;
    }


    /**
     * NOW: 合并特征配置列表
     * @return 按算子组合分组的特征组；特征集合为空或存在不可合并的特征时返回 null
     */
    public final Collection<MergedFeatureGroup> mergeFeatures() {
        // NOW：checker: 如果FeatureConfig集合为空,直接返回null
        if (features == null || features.size() <= 0) {
            return null;
        }

        // NOW：缓存相同特征组（相同算子特征） mergedFeatureToGroup
        HashMap<String, MergedFeatureGroup> mergedFeatureToGroup = new HashMap<>();
        StringBuilder joinKey = new StringBuilder();
        for (FeatureConfig config : features) {
            // Merging is all or nothing: one null or non-mergeable config makes the whole call
            // return null and discards any groups already built.
            if (config == null || !config.isMergeable()) {
                return null;
            }
            // NOW：config是支持merge的
            // 拼接算子名称作为分组 key，重复使用同一个 joinKey
            joinKey.setLength(0);
            List<OperatorConfig> operatorConfigs = config.getOperators();
            if (operatorConfigs != null) {
                // NOW：循环操作每一个算子Config
                for (OperatorConfig operator : operatorConfigs) {
                    if (operator != null && !TextUtils.isEmpty(operator.name)) {
                        // The key follows operator order. Features whose operators are log then
                        // norm both get _Merge_FeatureConfig_log_Merge_FeatureConfig_norm and
                        // share a group, while norm then log forms a separate group. Features with
                        // no named operator all share one group.
                        joinKey.append("_Merge_FeatureConfig_").append(operator.name);
                    }
                }
            }
            boolean firstOperator = true;
            boolean newGroup = false;
            MergedFeatureGroup group = mergedFeatureToGroup.get(joinKey.toString());
            // NOW：如果缓存中没获取到，放入缓存并标记为新建的组
            if (group == null) {
                group = new MergedFeatureGroup();
                mergedFeatureToGroup.put(joinKey.toString(), group);
                newGroup = true;
            }
            if (operatorConfigs != null) {
                for (OperatorConfig operator : operatorConfigs) {
                    if (operator != null && !TextUtils.isEmpty(operator.name)) {
                        // 记录当前特征第一个算子的参数
                        if (firstOperator) {
                            // valueMap keeps only the first named operator's params for each
                            // feature, while featureValueMaps below keeps every operator's params
                            // keyed by operator name.
                            group.valueMap.put(config.getFeatureName(), operator.getParams());
                            firstOperator = false;
                        }

                        // 新建的组记录算子名称
                        if (newGroup) {
                            // Operator names are copied only by the feature that creates the
                            // group. Later features with the same key add nothing here, so
                            // featureNames lists the chain once.
                            group.featureNames.add(operator.name);
                        }

                        Map<String, Map<String, Object>> featureValueMaps = group.featureValueMaps;
                        String featureName = config.getFeatureName();
                        Map<String, Object> valueMap = featureValueMaps.get(featureName);
                        if (valueMap == null) {
                            valueMap = new HashMap<>();
                            featureValueMaps.put(featureName, valueMap);
                        }
                        // If one feature repeats an operator name, the later entry overwrites the
                        // earlier one, keeping the last params.
                        valueMap.put(operator.name, operator.getParams());
                    }
                }
            }

            group.features.add(config);
        }

        mergedFeatureToGroup.size();

        // Returns a view backed by the HashMap, with groups in no defined order.
        return mergedFeatureToGroup.values();
    }

}
