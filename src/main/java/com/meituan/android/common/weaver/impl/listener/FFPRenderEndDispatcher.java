/*
 * Process-wide registry that passes each RenderEndInfo to every registered or service-loaded
 * FFPRenderEndListener through onRenderEnd. A listener that throws ends delivery of that event.
 */
package com.meituan.android.common.weaver.impl.listener;

import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;

public final class FFPRenderEndDispatcher extends ListenerRegistry<FFPRenderEndListener, FFPRenderEndListener.RenderEndInfo> {
    public static FFPRenderEndDispatcher INSTANCE = new FFPRenderEndDispatcher();

    public FFPRenderEndDispatcher() {
        super(FFPRenderEndListener.class);
    }

    @Override
    public final void invoke(FFPRenderEndListener service, FFPRenderEndListener.RenderEndInfo object) {
        service.onRenderEnd(object);
    }
}
