/*
 * Process-wide registry that hands each FFPLogEvent to every directly registered or service-loaded
 * FFPLogEventConsumer through onLogEvent. FFPNotifier.dispatchFFPData drives it on the report
 * executor.
 */
package com.meituan.android.common.weaver.impl.listener;

import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEventConsumer;

public final class FFPDataDispatcher extends ListenerRegistry<FFPLogEventConsumer, FFPLogEvent> {
    public static final FFPDataDispatcher INSTANCE = new FFPDataDispatcher();

    public FFPDataDispatcher() {
        super(FFPLogEventConsumer.class);
    }

    @Override
    public final void invoke(FFPLogEventConsumer service, FFPLogEvent object) {
        service.onLogEvent(object);
    }
}
