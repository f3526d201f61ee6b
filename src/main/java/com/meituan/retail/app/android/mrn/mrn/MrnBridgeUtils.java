package com.meituan.retail.app.android.mrn.mrn;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.utils.JsonUtils;
import com.meituan.retail.c.android.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Moves the app's models across the RN bridge: a map from JS as JSON or a model, a model as a map for JS. */
public final class MrnBridgeUtils {

    private MrnBridgeUtils() {
    }

    public static JSONObject toJSONObject(ReadableMap map) throws JSONException {
        return map == null ? null : new JSONObject(map.toHashMap());
    }

    /** The map read as the given model, or null when there is no map or it doesn't fit the model. */
    public static <T> T fromReadableMap(ReadableMap map, Class<T> type) {
        try {
            JSONObject json = toJSONObject(map);
            return json == null ? null : GsonUtils.getGson().fromJson(json.toString(), type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The model's fields as a map for JS, or null for no model. */
    public static WritableMap toWritableMap(Object model) {
        if (model == null) {
            return null;
        }
        try {
            return JsonUtils.toWritableMap(new JSONObject(GsonUtils.getGson().toJson(model)));
        } catch (JSONException e) {
            return null;
        }
    }
}
