/*
 * Applies a concurrency control config while the first-launch page flag (mask 1) is set, and
 * removes it when that flag clears or when the PageActivityWatcher callback fires. The constructor
 * attaches an RttListener to the HTTP service, which may adjust the request limit from the first
 * RTT sample. It also registers the watcher, whose callback leaves first launch. Entering and
 * leaving are each guarded by an AtomicBoolean, so each runs at most once per instance, and
 * leaving does nothing unless entering has happened.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.kernel.net.controller.PageActivityWatcher;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FirstLaunchStrategy implements FlagStrategy {
    public static final Uri EMPTY_URI = Uri.EMPTY;
    public final Context context;
    /**
     * Set once by enterFirstLaunch and never reset; leaveFirstLaunch returns early while it is
     * false.
     */
    public final AtomicBoolean firstLaunchEntered;
    /**
     * Set once by leaveFirstLaunch; RttListener reads it and stops adjusting the limit after
     * leaving.
     */
    public final AtomicBoolean firstLaunchLeft;
    /**
     * Set by RttListener on its first qualifying RTT, so the limit is adjusted from one sample
     * only.
     */
    public volatile boolean switched;
    /**
     * Nulled in leaveFirstLaunch after the callbacks are unregistered.
     */
    public volatile PageActivityWatcher lifecycleCallbacks;

    public FirstLaunchStrategy(Context context) {
        this.firstLaunchEntered = new AtomicBoolean(false);
        this.firstLaunchLeft = new AtomicBoolean(false);
        this.switched = false;
        this.context = context;
        RxForkHttpService.getInstance(context).addTunnelListener(new RttListener(this));
        // The context must be the Application instance, or the cast on the next line throws
        // ClassCastException.
        this.lifecycleCallbacks = new PageActivityWatcher(() -> quitFirstLaunch(this));
        ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public int getFlagMask() {
        return 1;
    }

    @Override
    public void onFlagsChanged(int oldFlags, int newFlags, StrategyRegistry.PageState pageInfo) {
        try {
            // Acts only on edges: the flag appearing enters, the flag disappearing leaves, and an
            // update that keeps it set or keeps it clear triggers neither branch.
            if (!PassportUtils.hasFlag(oldFlags, 1) && PassportUtils.hasFlag(newFlags, 1)) {
                enterFirstLaunch();
            }
            if (PassportUtils.hasFlag(oldFlags, 1) && !PassportUtils.hasFlag(newFlags, 1)) {
                quitFirstLaunch(this);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void enterFirstLaunch() {
        if (context == null) {
            return;
        }
        if (!firstLaunchEntered.compareAndSet(false, true)) {
            return;
        }
        DpMonitorUtil.logController("net_controller:enterFirstLaunch:");
        // The limit is always weakLimitCount of the launch config, whatever the network, and level
        // 2 is passed, the same level NewPageStrategy uses with its weak limit.
        int weak = NetTunnelConfig.getStrategyLvcDeviceConfig().weakLimitCount;
        ConcurrencyPriorityURLManager.ControlConfig config = new ConcurrencyPriorityURLManager.ControlConfig(weak, NetTunnelConfig.getVeryHighPriorityWhiteList(), NetTunnelConfig.getHighPriorityWhiteList(), 2);
        // EMPTY_URI is the page key both here and in the quitControl call of leaveFirstLaunch.
        ConcurrencyPriorityURLManager.getInstance(context).applyConfig(config, EMPTY_URI, true);
    }

    public void leaveFirstLaunch() {
        if (context == null) {
            return;
        }
        if (!firstLaunchEntered.get()) {
            return;
        }

        // Only the first caller that gets past the entered check proceeds; repeated flag clears or
        // watcher callbacks return here.
        boolean shouldNext = firstLaunchLeft.compareAndSet(false, true);
        if (!shouldNext) {
            return;
        }

        try {
            ConcurrencyPriorityURLManager.getInstance(context).quitControl(EMPTY_URI, "quitHomePageLvc");
            DpMonitorUtil.logController("net_controller:leaveFirstLaunch");
            // After this, dispatch no longer reaches this instance, and enterFirstLaunch would
            // refuse anyway because firstLaunchEntered stays true.
            StrategyRegistry.getInstance().unregister(this);
            if (lifecycleCallbacks != null) {
                ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void quitFirstLaunch(FirstLaunchStrategy strategy) {
        strategy.leaveFirstLaunch();
    }
}
