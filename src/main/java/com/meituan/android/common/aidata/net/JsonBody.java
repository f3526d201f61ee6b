/*
 * Holds a JSON request body together with a dirty flag that RequestSpec.build checks before
 * attaching a new body. The body can be emitted as an OkHttp RequestBody or a retrofit2
 * RequestBody, and both conversions clear the flag.
 */
package com.meituan.android.common.aidata.net;

import com.sankuai.meituan.retrofit2.RequestBodies;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json body
 *
 */
public final class JsonBody {
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public final JSONObject json;
    public boolean dirty;

    public JsonBody() {
        this.json = new JSONObject();
    }

    public final JsonBody putLabelIds(Object labelIds) {
        try {
            this.dirty = true;
            // putOpt with a null labelIds leaves the JSON unchanged but still marks the body
            // dirty.
            this.json.putOpt("labelIds", labelIds);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        return this;
    }

    public final RequestBody toRequestBody() {
        this.dirty = false;
        return RequestBody.create(JSON_MEDIA_TYPE, this.json.toString());
    }

    public final String toJsonString() {
        return this.json != null ? this.json.toString() : "";
    }

    public final com.sankuai.meituan.retrofit2.RequestBody toRetrofitBody() {
        this.dirty = false;
        // On Android, getBytes() uses UTF-8, which matches the declared content type.
        return RequestBodies.createFromBytes(this.json.toString().getBytes(), "application/json;charset=UTF-8");
    }

    public final boolean isDirty() {
        return this.dirty;
    }
}
