/*
 * Request whose body is a JSON object, given directly with setJsonBody or built lazily from a map
 * set by setMapBody. Its fluent setters forward retry policy, callback and parameters to the base
 * request.
 */
package com.sankuai.xm.network.httpurlconnection;

import com.sankuai.xm.network.BaseRequest;
import com.sankuai.xm.network.httpurlconnection.retry.RetryPolicy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends BaseRequest {
    public JSONObject jsonBody = null;
    public Map<String, Object> mapBody = null;

    public JsonRequest(String url) {
        setUrl(url);
    }

    /**
     * Returns "" when there is no body or when building the JSON fails; otherwise it returns the
     * JSON text.
     */
    @Override
    public final String getBody() {
        String body = "";
        try {
            JSONObject json = getJsonBody();
            if (json != null) {
                body = json.toString();
            }
        } catch (Exception e) {
            // ignore
        }
        return body;
    }

    /**
     * Returns null when there is no body or the key is absent, because JSONObject.get throws
     * JSONException for a missing key, which is caught here.
     */
    public final Object getValue(String key) {
        Object value = null;
        try {
            if (getJsonBody() != null) {
                value = getJsonBody().get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * An explicit jsonBody takes priority. Otherwise it is built from mapBody once and cached, so
     * a later setMapBody has no effect unless jsonBody is first set back to null.
     */
    public final JSONObject getJsonBody() throws JSONException {
        if (jsonBody == null) {
            if (mapBody != null) {
                jsonBody = new JSONObject(mapBody);
            } else {
                jsonBody = null;
            }
        }

        return jsonBody;
    }

    public final JsonRequest setMapBody(Map<String, Object> mapBody) {
        this.mapBody = mapBody;
        return this;
    }

    public final JsonRequest setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    public final JsonRequest addParam(String key, String value) {
        putParam(key, value);
        return this;
    }

    public final JsonRequest setRetryPolicy(RetryPolicy policy) {
        applyRetryPolicy(policy);
        return this;
    }

    public final RetryPolicy getRetryPolicy() {
        return retryPolicy();
    }

    public final JsonRequest setCallback(MonitoredRequest callback) {
        attachCallback(callback);
        return this;
    }
}
