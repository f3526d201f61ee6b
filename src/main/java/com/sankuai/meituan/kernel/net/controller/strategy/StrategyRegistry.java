/*
 * Process-wide registry of FlagStrategy instances. initStrategies creates and registers those that
 * NetTunnelConfig enables, and dispatchFlags forwards each page flag change to strategies whose
 * mask matches. The copy-on-write set lets a strategy unregister itself during dispatch, as
 * FirstLaunchStrategy does when it leaves, without breaking the loop in progress.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;
import android.net.Uri;

import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.concurrent.CopyOnWriteArraySet;

public final class StrategyRegistry {
    public CopyOnWriteArraySet<FlagStrategy> listeners;
    public static volatile StrategyRegistry instance;

    public StrategyRegistry() {
        this.listeners = new CopyOnWriteArraySet();
    }

    /**
     * Lazy singleton; synchronizing the whole method means only one instance is ever created.
     */
    public static synchronized StrategyRegistry getInstance() {
        if (instance == null) {
            instance = new StrategyRegistry();
        }
        return instance;
    }

    public void initStrategies(Context context) {
        // A null context registers nothing, leaving hasNoStrategies true.
        if (context == null) {
            return;
        }
        // The tunnel strategy is needed when any page strategy is enabled
        boolean needTunnel = false;
        if (NetTunnelConfig.isPageStrategyLvcEnabled()) {
            register(new NewPageStrategy(context));
            needTunnel = true;
        }
        if (NetTunnelConfig.isStrategyLvcEnabled()) {
            register(new FirstLaunchStrategy(context));
            needTunnel = true;
        }
        if (needTunnel) {
            register(new TunnelStrategy(context));
        }
        // ShortLinkStrategy and ThermalStrategy are registered independently of the page
        // strategies.
        if (NetTunnelConfig.isShortLinkEnabled()) {
            register(new ShortLinkStrategy());
        }
        if (NetTunnelConfig.isThermalEnabled()) {
            register(new ThermalStrategy(context));
        }
    }

    public void dispatchFlags(int oldFlags, int newFlags, PageState pageInfo) {
        for (FlagStrategy strategy : listeners) {
            int mask = strategy.getFlagMask();
            // Either side matching is enough, so a strategy sees both the flag appearing and the
            // flag clearing.
            if (PassportUtils.hasFlag(oldFlags, mask) || PassportUtils.hasFlag(newFlags, mask)) {
                strategy.onFlagsChanged(oldFlags, newFlags, pageInfo);
            }
        }
    }

    public boolean hasNoStrategies() {
        return listeners.isEmpty();
    }

    public void register(FlagStrategy strategy) {
        this.listeners.add(strategy);
    }

    public void unregister(FlagStrategy strategy) {
        if (strategy != null) {
            this.listeners.remove(strategy);
        }
    }

    /**
     * Carries the page URI that NewPageStrategy compares against its controlled page; flags starts
     * at 0.
     */
    public static final class PageState {
        public Uri uri;
        public int flags;

        public PageState(Uri uri) {
            this.flags = 0;
            this.uri = uri;
        }
    }
}
