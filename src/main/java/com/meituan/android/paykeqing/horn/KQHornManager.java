/*
 * Static access point to the current Horn configuration. When currentConfig is null, getConfig
 * falls back to an empty DEFAULT_CONFIG, so readers need no null check. The polling helpers answer
 * from the project-id map built by KQHornConfig.buildConfigMap. lastConfigJson is shared
 * de-duplication state that HornChangeListener reads and writes under the KQHornManager class
 * lock.
 */
package com.meituan.android.paykeqing.horn;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.msc.modules.page.embeddedwidget.EmbeddedWidgetFactory;

import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public final class KQHornManager {

    public static String lastConfigJson;

    /**
     * Returns 0 when no map exists or the project has no entry.
     */
    public static long getPollingInterval(String projectId) {
        Map<String, KQPollingConfig> pollingConfigMap = getConfig().getPollingConfigMap();
        if (CollectionUtils.isEmpty(pollingConfigMap)) {
            return 0;
        }
        KQPollingConfig pollingConfig = pollingConfigMap.get(projectId);
        if (pollingConfig == null) {
            return 0;
        }
        // backgroundMinute wins only when a_2.u() returns false and it is positive; e.g.
        // background 5 and polling 1 give 5 in that case and 1 when u() is true. Values are
        // returned as stored.
        if (!com.alipay.sdk.m.l.a_2.u() && pollingConfig.getBackgroundMinute() > 0) {
            return pollingConfig.getBackgroundMinute();
        }
        return pollingConfig.getPollingTimeMinute();
    }

    public static void forEachPollingProject(Action1<String> action) {
        Map<String, KQPollingConfig> pollingConfigMap = getConfig().getPollingConfigMap();
        if (CollectionUtils.isEmpty(pollingConfigMap)) {
            return;
        }
        Observable.from(pollingConfigMap.keySet()).subscribe(action);
    }

    public static boolean isTestMode() {
        return getConfig().isKqTest();
    }

    public static KQHornConfig currentConfig;

    /**
     * currentConfig is read once into a local so the null check and the return use the same
     * reference.
     */
    public static KQHornConfig getConfig() {
        KQHornConfig config = currentConfig;
        return config == null ? DEFAULT_CONFIG : config;
    }


    public static final KQHornConfig DEFAULT_CONFIG = new KQHornConfig();

    /**
     * Checks the list, not the map, so it can be true while getPollingInterval still returns 0 if
     * buildConfigMap has not run.
     */
    public static boolean shouldPoll() {
        return getConfig().isPollingEnabled() && !CollectionUtils.isEmpty(getConfig().getPollingConfigList());
    }

    public static void subscribeStorage() {
        Observable.create(EmbeddedWidgetFactory.ON_SUBSCRIBE).subscribe(DeskDataUtils.INSTANCE);
    }

}
