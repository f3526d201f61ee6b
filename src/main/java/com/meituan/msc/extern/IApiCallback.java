package com.meituan.msc.extern;

import org.json.JSONObject;

/**
 * Result callback of a container API call.
 */
public interface IApiCallback {

    void onSuccess(JSONObject result);
}
