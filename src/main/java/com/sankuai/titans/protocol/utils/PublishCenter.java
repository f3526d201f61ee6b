package com.sankuai.titans.protocol.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the web container's event center (the titans container is not rebuilt): native
 * code publishes an event (an action and its data) for the web pages that subscribed to it. No
 * page of this app's container subscribes, so each event is written to the log.
 */
public final class PublishCenter {

    private static final String TAG = "PublishCenter";
    private static final PublishCenter INSTANCE = new PublishCenter();

    private PublishCenter() {
    }

    public static PublishCenter getInstance() {
        return INSTANCE;
    }

    public void publish(String action, JSONObject data) {
        Log.i(TAG, action + " " + (data == null ? "{}" : data.toString()));
    }
}
