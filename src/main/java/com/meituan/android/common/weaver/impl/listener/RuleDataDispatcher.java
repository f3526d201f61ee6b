/*
 * Registry of FFPDataProvider callbacks that add business data to an EventNode for a page record.
 * dispatchRules runs applyRule for each direct listener, then each service. invoke is empty
 * because delivery never goes through ListenerRegistry.dispatch.
 */
package com.meituan.android.common.weaver.impl.listener;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.rules.EventNode;
import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProvider;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;

public final class RuleDataDispatcher extends ListenerRegistry<FFPDataProvider, Void> {
    public static final RuleDataDispatcher INSTANCE = new RuleDataDispatcher();

    public RuleDataDispatcher() {
        super(FFPDataProvider.class);
    }

    @Override
    public final void invoke(FFPDataProvider service, Void object) {
    }

    public final void dispatchRules(FFPPageRecord record, EventNode node) {
        // Also loads the services, so the services loop below can see them.
        if (!hasListeners()) {
            return;
        }
        //业务数据
        for (FFPDataProvider callback : listeners.keySet()) {
            applyRule(callback, record, node);
        }
        if (services != null && !services.isEmpty()) {
            for (FFPDataProvider callback : services) {
                applyRule(callback, record, node);
            }
        }
    }

    /**
     * Start metrics are merged as extras, end metrics attach as the business step, global metrics
     * as the container step and common params as the SDK step. Nothing is caught, so a throwing
     * provider ends the loop in dispatchRules.
     */
    public final void applyRule(@NonNull FFPDataProvider callback, @NonNull FFPPageRecord record, @NonNull EventNode node) {
        if (callback == null) {
            return;
        }
        //eventnode insert ruleMetrics
        //开始业务扩展
        node.mergeExtras(callback.getStartMetrics(record));
        node.attachBizStep(callback.getEndMetrics(record));
        node.attachContainerStep(callback.getGlobalMetrics());
        node.attachSdkStep(callback.getCommonParams());
    }
}
