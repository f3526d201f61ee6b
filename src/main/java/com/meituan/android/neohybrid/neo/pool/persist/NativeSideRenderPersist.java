/*
 * Tracks a pooled page rendered on the native side through the inherited render status. The
 * factory stamps a time and attaches the instance to a parent persist. Attaching registers the
 * instance as a state listener on the delegate and tags the delegate's report values with
 * neo_nsr=1. The callbacks below then set FETCHED, SUCC, FAIL or DESTROY, and getSuccessHandler
 * checks that status.
 */
package com.meituan.android.neohybrid.neo.pool.persist;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.NeoCompatDelegateType;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.nsr.NativeRenderCallback;
import com.meituan.android.neohybrid.neo.report.NeoReporter;

public final class NativeSideRenderPersist extends NeoPersist implements NativeRenderCallback {

    public NativeSideRenderPersist(NeoConfig neoConfig) {
        super(neoConfig);
        neoConfig.getUrl();
    }

    public static NativeSideRenderPersist create(NeoConfig neoConfig, NeoPersist neoPersist, long time) {
        NativeSideRenderPersist nativeSideRenderPersist = new NativeSideRenderPersist(neoConfig);
        nativeSideRenderPersist.setTime(time);
        nativeSideRenderPersist.attach(neoPersist);
        return nativeSideRenderPersist;
    }

    @Override
    public void onAttach(NeoPersist neoPersist) {
        super.onAttach(neoPersist);
        this.delegate.addStateListeners(this);
        NeoReporter.putValue(this.delegate, "neo_nsr", "1");
    }

    @Override
    public NeoCompatDelegateType getDelegateType() {
        return NeoCompatDelegateType.NATIVE_SIDE_RENDER;
    }

    // Only hands out the delegate once native side rendering has succeeded.
    public NeoCompatDelegate getSuccessHandler() {
        // Any status other than SUCC, including FETCHED, FAIL or DESTROY, gives null, so callers
        // must handle a missing delegate.
        if (this.renderStatus != RenderStatus.SUCC) {
            return null;
        }
        return this.delegate;
    }

    @Override
    public void onFail(int code, String message) {
        setStatus(RenderStatus.FAIL);
    }

    @Override
    public void render() {
        // Starts the base render sequence toward LOAD_URL; the later states come only from the
        // callbacks below.
        renderTo(RenderStatus.LOAD_URL);
    }

    @Override
    public void onDestroy() {
        setStatus(RenderStatus.DESTROY);
    }

    @Override
    public void onSuccess() {
        setStatus(RenderStatus.SUCC);
    }

    @Override
    public void onFetched() {
        setStatus(RenderStatus.FETCHED);
    }
}
