package com.meituan.android.common.aidata.ai.mlmodel.preprocess;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.mlmodel.operator.OperatorConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One feature of a model: its name and the operators that compute it, in order. Example:
 * {"name":"age","operators":[{"name":"log","params":[2]}]}.
 */
public final class FeatureConfig {
    public String featureName;
    public List<OperatorConfig> operators = new ArrayList<>();

    /** Null for a null object or one without a name; operators that don't parse are dropped. */
    @Nullable
    public static FeatureConfig parse(@Nullable JSONObject conf) {
        if (conf == null || TextUtils.isEmpty(conf.optString("name"))) {
            return null;
        }
        FeatureConfig config = new FeatureConfig();
        config.featureName = conf.optString("name");
        JSONArray operators = conf.optJSONArray("operators");
        if (operators != null) {
            for (int i = 0; i < operators.length(); i++) {
                OperatorConfig operator = OperatorConfig.parse(operators.optJSONObject(i));
                if (operator != null) {
                    config.operators.add(operator);
                }
            }
        }
        return config;
    }

    public String getFeatureName() {
        return featureName;
    }

    public List<OperatorConfig> getOperators() {
        return operators;
    }

    /** A feature merges with others when every operator of it is named. */
    public boolean isMergeable() {
        for (OperatorConfig operator : operators) {
            if (operator == null || TextUtils.isEmpty(operator.name)) {
                return false;
            }
        }
        return true;
    }
}
