/*
 * Registry that hands each FFPStartEvent to every FFPStartListener through onFFPStart.
 * FFPNotifier.dispatchFFPStart drives it on the report executor.
 */
package com.meituan.android.common.weaver.impl.listener;

import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartListener;

public final class FFPStartDispatcher extends ListenerRegistry<FFPStartListener, FFPStartEvent> {
    public static final FFPStartDispatcher INSTANCE = new FFPStartDispatcher();

    public FFPStartDispatcher() {
        super(FFPStartListener.class);
    }

    @Override
    public final void invoke(FFPStartListener service, FFPStartEvent object) {
        // A null listener or event is skipped without raising inside dispatch, where an exception
        // would stop delivery to the remaining listeners.
        if (service == null || object == null) {
            return;
        }
        service.onFFPStart(object);
    }
}
