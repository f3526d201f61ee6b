/*
 * Config-change listener that re-reads the nested_refresh flag from ShieldConfig on every change.
 * It stores the result on the owning container and passes the container's own default as the
 * fallback value.
 */
package com.dianping.shield.component.widgets;

public final class NestedRefreshUpdater implements com.dianping.shield.config.ShieldConfig.OnConfigChangeListener {
    @Override
    public final void onConfigChanged() {
        owner.nestedRefreshEnabled = com.dianping.shield.config.ShieldConfig.getInstance().getBoolean("nested_refresh", owner.defaultNestedRefresh);
    }

    public NestedRefreshUpdater(NestedRefreshContainer owner) {
        this.owner = owner;
    }

    public final NestedRefreshContainer owner;
}
