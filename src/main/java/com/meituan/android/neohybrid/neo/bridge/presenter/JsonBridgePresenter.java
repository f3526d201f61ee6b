package com.meituan.android.neohybrid.neo.bridge.presenter;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.neo.bridge.NeoBridge;

/**
 * One bridge call of the hybrid container whose answer comes later as JSON: onJsonResult, posted
 * with the JSON, keeps the call's answer in the bridge's success form (no JSON: a failure).
 */
public final class JsonBridgePresenter {

    public String result;

    public static void onJsonResult(JsonBridgePresenter presenter, JsonObject json) {
        presenter.result = json == null ? NeoBridge.failResult("no result")
                : NeoBridge.successResult(json.toString());
    }
}
