/*
 * Base for Setting implementations that supplies the signal-info store.
 */
package com.sankuai.xm.network.setting;

import com.sankuai.xm.base.proto.protosingal.SignalInfo;
import com.sankuai.xm.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  描述服务环境
 */
public abstract class AbstractSetting implements Setting {
    /**
     * Because this is static, every Setting subclass instance reads and writes the same list;
     * access is guarded by locking on the list itself.
     */
    public static final ArrayList<SignalInfo> signals = new ArrayList<SignalInfo>();

    @Override
    public final void setSignals(List<SignalInfo> signals) {
        // Null or empty input leaves the stored list unchanged rather than clearing it.
        if (CollectionUtils.isEmpty(signals)) {
            return;
        }
        synchronized (AbstractSetting.signals) {
            AbstractSetting.signals.clear();
            AbstractSetting.signals.addAll(signals);
        }
    }

    @Override
    public final List<SignalInfo> getSignals() {
        synchronized (AbstractSetting.signals) {
            // Returns null rather than an empty list when nothing is stored; otherwise it returns
            // a copy taken under the lock.
            if (signals.isEmpty()) {
                return null;
            }
            ArrayList<SignalInfo> result = new ArrayList<SignalInfo>();
            result.addAll(signals);
            return result;
        }
    }
}
