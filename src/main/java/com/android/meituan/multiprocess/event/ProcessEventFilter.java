/*
 * Unwraps WrapperParcelable events and passes their payload on to a wrapped listener, using the
 * subscription tag to decide delivery.
 */
package com.android.meituan.multiprocess.event;

import com.android.meituan.multiprocess.WrapperParcelable;

public final class ProcessEventFilter implements EventListener2 {
    public final EventKeys.ProcessSubscriptions config;
    public final EventListener2 listener;

    @Override
    public final void onEvent(String key, Object event) {
        // Any non-null event that is not a WrapperParcelable makes this cast throw
        // ClassCastException; a null event is dropped with no call.
        WrapperParcelable wrapperParcelable = (WrapperParcelable) event;
        if (wrapperParcelable == null) {
            return;
        }
        if ("all_process".equals(this.config.allProcessTag) || key.equals(this.config.allProcessTag)) {
            // The listener gets the payload, not the wrapper, under the same key.
            this.listener.onEvent(key, wrapperParcelable.getPayload());
        }
    }

    public ProcessEventFilter(EventKeys.ProcessSubscriptions config, EventListener2 listener) {
        this.config = config;
        this.listener = listener;
    }
}
