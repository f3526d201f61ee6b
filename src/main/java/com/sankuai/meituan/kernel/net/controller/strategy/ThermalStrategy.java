package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;

import com.sankuai.battery.thermal.EnergyEfficiency;
import com.sankuai.battery.thermal.ThermalManager;
import com.sankuai.battery.thermal.ThermalProvider;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

/**
 * Does its work in the constructor, like TunnelStrategy: when the device's thermal provider says
 * it is throttled, requests get the configured thermal limit (level 3, critical, at low energy
 * efficiency; level 2, serious, otherwise). It reacts to no flag.
 */
public final class ThermalStrategy implements FlagStrategy {
    public final int thermalLevel;

    public ThermalStrategy(Context context) {
        ThermalProvider provider = ThermalManager.getProvider();
        int level = 0;
        if (provider != null && provider.isThrottled()) {
            level = provider.getEfficiency() == EnergyEfficiency.LOW ? 3 : 2;
        }
        this.thermalLevel = level;
        int limit = NetTunnelConfig.getThermalLimitCount(level);
        if (limit > 0) {
            DpMonitorUtil.logController("net_controller:thermalStrategy:level:" + level + " limit:" + limit);
            ConcurrencyPriorityURLManager.getInstance(context).setThermalLimit(limit);
        }
    }

    @Override
    public int getFlagMask() {
        return 0;
    }

    @Override
    public void onFlagsChanged(int oldFlags, int newFlags, StrategyRegistry.PageState pageInfo) {
        // no-op
    }
}
