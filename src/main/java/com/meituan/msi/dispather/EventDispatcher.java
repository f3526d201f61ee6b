package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;

/**
 * Sends MSI events from native code to the container's listeners.
 */
public interface EventDispatcher {
    void dispatchEvent(String event, Object data);

    void dispatchEvent(String scope, String event, Object data);

    void dispatchEvent(BroadcastEvent event);

    void dispatchJsonEvent(String event, String json);

    /** Same as dispatchEvent(BroadcastEvent). */
    default void dispatch(BroadcastEvent event) {
        dispatchEvent(event);
    }

    /** Same as dispatchEvent(BroadcastEvent). */
    default void broadcast(BroadcastEvent event) {
        dispatchEvent(event);
    }
}
