package com.meituan.android.mrn.module.utils;

import org.json.JSONObject;

/** How a page opened for its result answers. */
public interface ResultCallback {
    void onSuccess(JSONObject data);

    void onError(String message, Throwable throwable, JSONObject userInfo);
}
