package com.meituan.android.neohybrid.core;

import org.json.JSONObject;

import com.meituan.android.neohybrid.core.listener.ContainerListener;

/**
 * Forwards a named event with its JSON params to a listener; matches always returns false
 * regardless of the listener.
 */
public final class JsonParamNotifier implements NeoCompatDelegate.ListenerCondition {
    public final String eventName;
    public final JSONObject params;

    public JsonParamNotifier(String eventName, JSONObject params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        containerListener.notifyEvent(this.eventName, this.params);
        return false;
    }
}
