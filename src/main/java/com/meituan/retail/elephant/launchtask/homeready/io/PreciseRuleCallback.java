/*
 * Handles the network result of fetchPreciseRules. On success, each rule string in the returned
 * config is parsed into a map with PreciseRuleTypeToken, and the list is handed to
 * AlitaCreator.pushRuleList. On failure, the error is only logged.
 */
package com.meituan.retail.elephant.launchtask.homeready.io;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.retail.c.android.model.precisemarketing.PrecisePushConfig;
import com.meituan.retail.c.android.model.precisemarketing.PreciseRule;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PreciseRuleCallback extends NetworkCallback2<PrecisePushConfig> {
    @Override
    public final void onFailure(@NonNull ApiError apiError) {
        Logger2.logInfo("AlitaCreator", "fetch precise marketing rules failed: " + apiError.getErrorMessage());
    }

    @Override
    public final void onSuccess(@Nullable PrecisePushConfig precisePushConfig) {
        Logger2.logInfo("AlitaCreator", "fetch precise marketing rules success.");
        // A null config leaves this list empty, and the push below then clears the engine's rules.
        List<PreciseRule> list = Collections.emptyList();
        if (precisePushConfig != null) {
            list = CollectionUtils.listOrEmpty(precisePushConfig.ruleList);
        }
        ArrayList rules = new ArrayList();
        Gson gson = GsonHolder.getGson();
        Type type = new PreciseRuleTypeToken().getType();
        for (PreciseRule preciseRule : list) {
            // Null entries and null or empty rule strings are skipped. Unlike handleMscRuleList, a
            // parse error is not caught here, so fromJson throws and pushRuleList is not reached
            // for the whole batch.
            if (!(preciseRule == null || TextUtils.isEmpty(preciseRule.rule))) {
                rules.add((Map) gson.fromJson(preciseRule.rule, type));
            }
        }
        Logger2.logInfo("AlitaCreator", "update new precise marketing rule list to alita and frequency limiter.");
        AlitaCreator.pushRuleList(rules);
    }
}
