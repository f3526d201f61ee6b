package com.meituan.android.neohybrid.core;

import org.json.JSONObject;

import com.meituan.android.neohybrid.core.listener.ContainerListener;

/**
 * Forwards a named event with its JSON params to a listener; dispatch always returns false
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
    public final boolean dispatch(ContainerListener containerListener) {
        containerListener.onEvent(this.eventName, this.params);
        return false;
    }
}
