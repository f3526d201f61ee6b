package com.meituan.android.dynamiclayout.controller.event;

import android.content.Context;

import org.json.JSONObject;

/**
 * An event sent to the nodes of a tree: its action, the scope it reaches and the data it carries.
 */
public class Event {
    private final String action;
    private final EventScope scope;
    private final Context context;
    private JSONObject data;

    public Event(String action, EventScope scope, Context context) {
        this.action = action;
        this.scope = scope;
        this.context = context;
    }

    public String getAction() {
        return action;
    }

    public EventScope getScopeValue() {
        return scope;
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getBundle() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
