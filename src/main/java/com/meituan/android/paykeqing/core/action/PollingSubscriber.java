/*
 * Runs once per polling tick for a project key. It checks that the key has a polling interval of
 * at least 1 and registered project info, then asks ProjectCache for a throttled refresh tagged
 * with source, platform and the tick count. Any throwable is caught and logged as an error against
 * the key instead of being thrown on.
 */
package com.meituan.android.paykeqing.core.action;

import com.meituan.android.paykeqing.KqAnalytics;
import com.meituan.android.paykeqing.core.data.ProjectCache;
import com.meituan.android.paykeqing.horn.KQHornManager;
import com.meituan.android.paykeqing.utils.KqParamsFactory;

import rx.functions.Action1;

public final class PollingSubscriber implements Action1<String> {
    /**
     * Tick count given at construction and sent as the times parameter.
     */
    public final Long times;

    public PollingSubscriber(final Long times) {
        this.times = times;
    }

    @Override
    public final void call(final String key) {
        try {
            final long interval = KQHornManager.getPollingInterval(key);
            // An interval below 1 turns polling off for the key; with interval 5 the freshness
            // window below is 60*5*1000-2000 = 298000 ms.
            if (interval < 1 || !ProjectCache.hasProject(key)) {
                return;
            }
            final KqParamsFactory.ParamsBuilder<Object> params = KqParamsFactory.newBuilder();
            params.put("source", "polling");
            params.put("platform", "portm");
            params.put("times", times);
            // interval is in minutes; content counts as fresh until 2 seconds before the next tick
            ProjectCache.saveThrottled(key, 60 * interval * 1000 - 2000, params.build());
        } catch (final Throwable e) {
            final KqParamsFactory.ParamsBuilder<Object> params = KqParamsFactory.newBuilder();
            params.put("type", "throwable");
            params.put("errorMessage", e.getMessage());
            KqAnalytics.logError(key, params.build());
        }
    }
}
