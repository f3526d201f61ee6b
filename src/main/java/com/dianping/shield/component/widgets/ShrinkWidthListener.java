/*
 * Config-change listener that forwards each ShieldConfig change to its owning
 * ContainerRecyclerView by calling updateConfig.
 */
package com.dianping.shield.component.widgets;

public final class ShrinkWidthListener implements com.dianping.shield.config.ShieldConfig.OnConfigChangeListener {
    @Override
    public final void onConfigChanged() {
        this.owner.updateConfig();
    }

    public ShrinkWidthListener(ContainerRecyclerView owner) {
        this.owner = owner;
    }

    public final ContainerRecyclerView owner;
}
