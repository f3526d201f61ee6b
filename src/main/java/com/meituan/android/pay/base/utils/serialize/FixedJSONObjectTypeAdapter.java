/*
 * Lets Gson read and write org.json JSONObject values by going through JSON text. Deserializing
 * prints the Gson tree with the plain Gson and parses that text into a JSONObject; serializing
 * prints the JSONObject and parses that text back into a Gson tree. Failures are handed to
 * ThrowableHolder and produce null instead of an exception. GsonProvider2 registers it for
 * JSONObject in its Gson with adapters.
 */
package com.meituan.android.pay.base.utils.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class FixedJSONObjectTypeAdapter implements JsonSerializer, JsonDeserializer {


    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JSONObject result = null;
        try {
            String jsonString = GsonProvider2.getGson().toJson(json);
            result = new JSONObject(jsonString);
        } catch (Exception e) {
            ThrowableHolder.wrap(e).dispose();
        }
        return result;
    }

    @Override
    public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // src must be a JSONObject; this cast sits outside the try, so any other type throws
        // ClassCastException to the caller.
        JSONObject object = (JSONObject) src;
        JsonElement result = null;
        try {
            result = GsonProvider2.getGson().fromJson(object.toString(), JsonElement.class);
        } catch (Exception e) {
            ThrowableHolder.wrap(e).dispose();
        }
        return result;
    }
}
