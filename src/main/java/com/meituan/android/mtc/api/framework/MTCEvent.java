/*
 * Envelope sent across the bridge, holding the event name, callback id, status and a typed
 * payload, and serialized with Gson.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCEvent<T extends MTCBasePayload> {
    /**
     * Sentinel meaning no callback id was found or none applies.
     */
    public static final int CALLBACK_ID_INVALID = -1;
    public String event;
    public int callbackId;
    // success = 0, fail = -1
    public int status;
    public T payload;

    /**
     * A null or empty name is not sync; fooSync is sync and foo is not, since only the suffix is
     * checked.
     */
    public static boolean isSyncEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        return event.endsWith("Sync");
    }

    public MTCEvent(String event, int callbackId, T payload, boolean success) {
        this.event = event;
        this.callbackId = callbackId;
        this.payload = payload;
        if (success) {
            this.status = 0;
        } else {
            this.status = -1;
        }
    }

    /**
     * Returns null if Gson throws, and callers pass that null on.
     */
    public String toJson(Gson gson) {
        String result;
        try {
            result = gson.toJson(this);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
