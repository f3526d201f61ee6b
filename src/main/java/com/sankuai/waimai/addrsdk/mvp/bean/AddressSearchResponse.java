/*
 * Holds a search reply. status and result also accept the keys "code" and "data", so two reply
 * shapes map onto the same fields. The nested Deserializer, once registered with Gson, replaces
 * the default mapping.
 */
package com.sankuai.waimai.addrsdk.mvp.bean;

import android.support.annotation.Keep;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONObject;

@Keep
public class AddressSearchResponse implements Serializable {

    @SerializedName(value = "status", alternate = "code")
    public int status;

    @SerializedName(value = "result", alternate = "data")
    public AddressSearchResult result;

    @SerializedName("source")
    public String source;

    @SerializedName("msg")
    public String msg;

    public static class Deserializer implements JsonDeserializer<AddressSearchResponse> {

        @Override
        public AddressSearchResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Non-object input such as an array or a primitive yields a null response rather than
            // an exception.
            if (!json.isJsonObject()) {
                return null;
            }

            try {
                // The Gson tree is turned back into text and re-parsed with org.json. Any
                // exception from that step is caught and also yields null.
                return buildResponse(new JSONObject(json.toString()));
            } catch (Exception e) {
                return null;
            }
        }

        private AddressSearchResponse buildResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            AddressSearchResponse addressSearchResponse = new AddressSearchResponse();


            return addressSearchResponse;
        }
    }

}
