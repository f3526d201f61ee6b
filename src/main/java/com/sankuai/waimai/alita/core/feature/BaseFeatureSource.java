/*
 * Abstract feature source: subclasses supply the table names they serve and a fetch routine, and
 * matches tells whether a given rule string equals one of those names.
 */
package com.sankuai.waimai.alita.core.feature;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.base.Matchable;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseFeatureSource
        implements Matchable {

    public abstract List<String> getFeatureNames();

    public abstract void fetch(@NonNull String featureName, List<JSONObject> featureItemList, @Nullable FeatureCallback callback);

    /**
     * ruleExpr is cast to String, so a non-String argument throws ClassCastException. A null or
     * empty rule returns false, as does a null name list, and null names are skipped. For example,
     * names ["uat_home", null] match only "uat_home".
     */
    @Override
    public final boolean matches(Object ruleExpr) {
        //skip null
        if (TextUtils.isEmpty((String) ruleExpr)) {
            return false;
        }

        List<String> conditionList = getFeatureNames();
        if (conditionList == null) {
            return false;
        }

        for (String rule : conditionList) {
            //skip null
            if (rule == null) {
                continue;
            }
            if (TextUtils.equals(rule, (String) ruleExpr)) {
                return true;
            }
        }
        return false;
    }
}
