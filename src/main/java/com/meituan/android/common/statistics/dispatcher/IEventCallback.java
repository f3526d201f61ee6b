package com.meituan.android.common.statistics.dispatcher;

import org.json.JSONObject;

/** Receives each statistics event that EventManager hands on and that the client's filter lets through. */
public interface IEventCallback {
    void onEvent(JSONObject event);
}
