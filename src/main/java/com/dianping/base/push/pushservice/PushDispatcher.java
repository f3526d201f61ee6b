package com.dianping.base.push.pushservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues the push states (received, duplicate, expired, opened...) and events to be reported, in
 * the push preferences. The push server that takes them can't be had here, so the queue is kept
 * (the newest MAX_PENDING entries) and nothing is uploaded.
 */
public final class PushDispatcher {
    static final int MAX_PENDING = 50;
    private static final String KEY_PENDING = "pending_reports";

    private static volatile PushDispatcher instance;

    private final PushPreferences prefs;

    private PushDispatcher(Context context) {
        prefs = PushPreferences.getInstance(context);
    }

    public static PushDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Queues a state built by LoginHelper.buildPushState; an empty one is dropped. */
    public synchronized void dispatch(String state) {
        if (TextUtils.isEmpty(state)) {
            return;
        }
        JSONArray pending;
        try {
            pending = new JSONArray(prefs.getString(KEY_PENDING, "[]"));
        } catch (Exception e) {
            pending = new JSONArray();
        }
        pending.put(state);
        JSONArray kept = pending;
        if (pending.length() > MAX_PENDING) {
            kept = new JSONArray();
            for (int i = pending.length() - MAX_PENDING; i < pending.length(); i++) {
                kept.put(pending.opt(i));
            }
        }
        prefs.putString(KEY_PENDING, kept.toString());
        Log.d(PushConfig.TAG, "push state queued: " + state);
    }

    public void send(String state) {
        dispatch(state);
    }

    public void reportState(String state) {
        dispatch(state);
    }

    /** Queues an event with its business id. */
    public void reportEvent(String bid, String value) {
        try {
            JSONObject event = new JSONObject();
            event.put("bid", bid);
            event.put("value", value);
            dispatch(event.toString());
        } catch (Exception e) {
            Log.d(PushConfig.TAG, "push event dropped: " + e);
        }
    }
}
