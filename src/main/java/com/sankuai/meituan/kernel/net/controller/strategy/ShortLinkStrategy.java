package com.sankuai.meituan.kernel.net.controller.strategy;

import android.app.Application;
import android.net.Uri;

import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

/**
 * Reacts to flag 8, a bad network as the short-link monitor sees it: while it is set, requests
 * run under the weak-network concurrency limit (level 2, as for a weak first launch); when it
 * clears, that control is quit.
 */
public final class ShortLinkStrategy implements FlagStrategy {
    /** The page key of this strategy's control; quitControl compares it by reference. */
    public static final Uri CONTROL_URI = Uri.parse("netcontrol://shortlink");

    @Override
    public int getFlagMask() {
        return 8;
    }

    @Override
    public void onFlagsChanged(int oldFlags, int newFlags, StrategyRegistry.PageState pageInfo) {
        Application app = NetRequestController.getInstance().application;
        if (app == null) {
            return;
        }
        try {
            if (!PassportUtils.hasFlag(oldFlags, 8) && PassportUtils.hasFlag(newFlags, 8)) {
                DpMonitorUtil.logController("net_controller:shortLinkStrategy:enter");
                int weak = NetTunnelConfig.getStrategyLvcDeviceConfig().weakLimitCount;
                ConcurrencyPriorityURLManager.ControlConfig config = new ConcurrencyPriorityURLManager.ControlConfig(
                        weak, NetTunnelConfig.getVeryHighPriorityWhiteList(), NetTunnelConfig.getHighPriorityWhiteList(), 2);
                ConcurrencyPriorityURLManager.getInstance(app).applyConfig(config, CONTROL_URI, true);
            } else if (PassportUtils.hasFlag(oldFlags, 8) && !PassportUtils.hasFlag(newFlags, 8)) {
                DpMonitorUtil.logController("net_controller:shortLinkStrategy:quit");
                ConcurrencyPriorityURLManager.getInstance(app).quitControl(CONTROL_URI, "quitShortLink");
            }
        } catch (Throwable th) {
            // Printed only, so dispatch to the other strategies goes on.
            th.printStackTrace();
        }
    }
}
