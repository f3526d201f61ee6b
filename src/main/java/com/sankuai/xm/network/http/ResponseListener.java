package com.sankuai.xm.network.http;

import org.json.JSONObject;

/** Hears the answer of a request sent through {@link RequestManager}. */
public interface ResponseListener {
    void onSuccess(JSONObject object) throws Exception;

    void onFailure(int code, String msg);
}
