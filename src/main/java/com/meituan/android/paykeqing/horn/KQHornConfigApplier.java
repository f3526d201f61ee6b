package com.meituan.android.paykeqing.horn;

import com.meituan.android.paykeqing.PayKeqingInitializer;
import com.meituan.android.paykeqing.core.action.PollingScheduler;
import com.meituan.android.paykeqing.serialize.JsonSerializer2;
import com.meituan.miscmonitor.MiscMonitor;

import rx.functions.Action1;

/**
 * Applies a keqing project config that Horn delivered: stores it, then refreshes polling and
 * starts the SDK.
 */
public final class KQHornConfigApplier implements Action1 {
    @Override
    public void call(Object result) {
        // result must be a String holding the rule JSON. Malformed JSON throws out of fromJson
        // before any state changes.
        String ruleString = (String) result;
        KQHornConfig slaveConfig = KQHornManager.DEFAULT_CONFIG;
        MiscMonitor.logObjects("horn-result", ruleString);
        KQHornConfig config = JsonSerializer2.getGson().fromJson(ruleString, KQHornConfig.class);
        // The config is stored and its map built before polling is refreshed and the SDK is
        // initialized.
        KQHornManager.currentConfig = config;
        KQHornConfig.buildConfigMap(config);
        PollingScheduler.refreshPolling();
        PayKeqingInitializer.init();
    }
}
