/*
 * Holds a pooled page preloaded only as far as loading its URL. Its factory sets a time and
 * attaches it to a parent persist, in the same way as the native-render persist.
 */
package com.meituan.android.neohybrid.neo.pool.persist;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.NeoCompatDelegateType;
import com.meituan.android.neohybrid.core.config.NeoConfig;

public final class PreLoadUrlPersist extends NeoPersist {

    public PreLoadUrlPersist(NeoConfig neoConfig) {
        super(neoConfig);
    }

    @Override
    public NeoCompatDelegateType getDelegateType() {
        return NeoCompatDelegateType.PRE_LOAD;
    }

    public static PreLoadUrlPersist create(NeoConfig neoConfig, NeoPersist neoPersist, long time) {
        PreLoadUrlPersist preLoadUrlPersist = new PreLoadUrlPersist(neoConfig);
        preLoadUrlPersist.setTime(time);
        preLoadUrlPersist.attach(neoPersist);
        return preLoadUrlPersist;
    }

    public NeoCompatDelegate getHandler() {
        // Returns the delegate whatever the status is, unlike the success-gated handler of the
        // native-render persist.
        return this.delegate;
    }

    @Override
    public boolean isAvailable() {
        // Available only while the base check passes and the status is exactly LOAD_URL; any other
        // status makes it unavailable.
        return super.isAvailable() && this.renderStatus == RenderStatus.LOAD_URL;
    }

    @Override
    public void render() {
        renderTo(RenderStatus.LOAD_URL);
    }
}
