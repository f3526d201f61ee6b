package com.android.meituan.multiprocess.event;

import com.android.meituan.multiprocess.WrapperParcelable;

/**
 * What MultiProcessManager holds for a listener of a ListenerRegistry: it unwraps the event that
 * came across the process boundary and hands its payload to the listener.
 */
public final class ListenerWrapper implements EventListener2<Object> {
    public final EventKeys.ListenerRegistry registry;
    public final EventListener2 listener;

    public ListenerWrapper(EventKeys.ListenerRegistry registry, EventListener2 listener) {
        this.registry = registry;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(String key, Object event) {
        Object payload = event instanceof WrapperParcelable ? ((WrapperParcelable) event).getPayload() : event;
        listener.onEvent(key, payload);
    }
}
