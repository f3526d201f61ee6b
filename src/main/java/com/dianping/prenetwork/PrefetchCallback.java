package com.dianping.prenetwork;

import org.json.JSONObject;

/**
 * Told once how a prefetch ended: its JSON result, or the error's type and message.
 */
public interface PrefetchCallback {
    void onSuccess(JSONObject result);

    void onError(String errorType, String errorMessage);
}
