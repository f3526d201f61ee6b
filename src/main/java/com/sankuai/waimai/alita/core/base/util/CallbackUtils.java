/*
 * Forwards a success result or a failure to a feature callback and skips the call when the
 * callback is null, so callers need not check first.
 */
package com.sankuai.waimai.alita.core.base.util;

import com.sankuai.waimai.alita.core.feature.FeatureCallback;

import org.json.JSONObject;

/** Tells a callback that may be null. */
public final class CallbackUtils {
    public static void notifySuccess(FeatureCallback callback, JSONObject result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void notifyFailed(FeatureCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailed(e);
        }
    }
}
