/*
 * Wraps a payload in a DebugEvent and posts it to the shared event bus, but only while global
 * debug mode is on.
 */
package com.dianping.nvnetwork.debug;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.util.PasswordEventBus;

public final class DebugEvent {

    public Object payload;
    public DebugEvent(Object payload) {
        this.payload = payload;
    }

    public static void dispatchEvent(NVDebugEventCode eventCode, Object payload) {
        // When debug() is false, the call returns without creating an event or touching the bus.
        if(NVGlobal.debug()) {
            PasswordEventBus.getInstance().post(new DebugEvent(payload));
        }
    }

    public static void dispatchEmptyEvent(NVDebugEventCode eventCode) {
        dispatchEvent(eventCode, null);
    }
}
