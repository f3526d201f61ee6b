/*
 * A generic code, msg and data response envelope, plus a Gson deserializer for it. The
 * deserializer copies code and msg when they are primitives, then converts data using the first
 * type argument of the requested type. Errors are logged through LocationErrorLogger and rethrown.
 * isSuccess and isForbiddenLimited test for code 0 or code 100, and both also require non-null
 * data.
 */
package com.sankuai.waimai.foundation.location.model;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.waimai.foundation.location.utils.LocationErrorLogger;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressLint("SerializableCheck")
@Keep
public class LocationBaseResponse<D> implements Serializable {
    public int code;
    public String msg;

    public D data;

    public LocationBaseResponse() {

    }

    public LocationBaseResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isForbiddenLimited() {
        // A response with code 100 but no parsed data returns false.
        return data != null && code == 100;
    }

    public boolean isSuccess() {
        return data != null && code == 0;
    }

    public static class LocationBaseResponseDeserializer implements JsonDeserializer<LocationBaseResponse> {

        private LocationBaseResponse parseResponse(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Non-object JSON, such as an array or a bare string, yields null instead of an
            // exception.
            if(!json.isJsonObject()) {
                return null;
            }
            LocationBaseResponse remoteResponse = new LocationBaseResponse();
            final JsonObject jsonObject = (JsonObject) json;
            if(jsonObject.has("code") && jsonObject.get("code").isJsonPrimitive()){
                remoteResponse.code = jsonObject.get("code").getAsInt();
            }
            if(jsonObject.has("msg") && jsonObject.get("msg").isJsonPrimitive()){
                remoteResponse.msg = jsonObject.get("msg").getAsString();
            }

            if(jsonObject.has("data")){
                JsonElement dataJson = jsonObject.get("data");
                // A raw, unparameterized type gives no type argument, so data stays null even when
                // present in the JSON.
                if(type instanceof ParameterizedType){
                    Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                    Type finalType = arguments[0];
                    // For String data the JSON text itself is stored: {"a":1} becomes the string
                    // {"a":1}, a JSON string keeps its quotes, and a JSON null becomes the text
                    // null.
                    if(finalType.equals(String.class)){
                        remoteResponse.data = dataJson.toString();
                    } else if(!dataJson.isJsonNull() && (dataJson.isJsonObject() || dataJson.isJsonArray())){
                        remoteResponse.data = context.deserialize(dataJson, finalType);
                    }
                }
            }
            return remoteResponse;
        }

        @Override
        public LocationBaseResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return parseResponse(json, typeOfT, context);
            }catch (Exception e){
                // The exception is logged and then rethrown, so Gson's caller still sees the
                // failure.
                reportError(e);
                throw e;
            }
        }

        private void reportError(Exception exception){

            LocationErrorLogger.report(exception);
        }
    }
}
