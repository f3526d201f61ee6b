/*
 * Holds a pooled page rendered in advance only up to creating its view, and reports the same
 * PRE_LOAD delegate type as the URL preload.
 */
package com.meituan.android.neohybrid.neo.pool.persist;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.NeoCompatDelegateType;
import com.meituan.android.neohybrid.core.config.NeoConfig;

public final class PreRenderViewPersist extends NeoPersist {

    public PreRenderViewPersist(NeoConfig neoConfig) {
        super(neoConfig);
    }

    @Override
    public NeoCompatDelegateType getDelegateType() {
        return NeoCompatDelegateType.PRE_LOAD;
    }

    public static PreRenderViewPersist create(NeoConfig neoConfig, long time) {
        PreRenderViewPersist preRenderViewPersist = new PreRenderViewPersist(neoConfig);
        preRenderViewPersist.setTime(time);
        // Attaches with null, so this persist has no parent persist, unlike the URL-preload and
        // native-render factories.
        preRenderViewPersist.attach(null);
        return preRenderViewPersist;
    }

    @Override
    public boolean isAvailable() {
        // Counts as available only while the status is exactly CREATE_VIEW and the base check
        // passes.
        return super.isAvailable() && this.renderStatus == RenderStatus.CREATE_VIEW;
    }

    public NeoCompatDelegate getHandler() {
        return this.delegate;
    }

    @Override
    public void render() {
        renderTo(RenderStatus.CREATE_VIEW);
    }

}
