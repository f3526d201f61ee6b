/*
 * Parses a history-address reply into code, msg, tips and two parallel lists built from
 * data.user_addresses: each entry's raw JSON text and its SimpleAddressItem. fromJson reads an
 * org.json object, using defaults for missing fields. The Gson Deserializer turns the Gson tree
 * back into text, reparses it with org.json and hands it to fromJson. Parse failures are reported
 * through LocationErrorLogger and give null instead of an exception.
 */
package com.sankuai.waimai.foundation.location.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sankuai.waimai.foundation.location.utils.LocationErrorLogger;
import com.sankuai.waimai.foundation.location.v2.WmHistoryAddressList;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHistoryAddressResponse implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    public String tips;

    public List<String> addressStrList;
    public List<WmHistoryAddressList.SimpleAddressItem> mAddressItems;

    public static LocationHistoryAddressResponse fromJson(JSONObject jsonObject) {
        try {
            LocationHistoryAddressResponse model = new LocationHistoryAddressResponse();
            // A missing or non-numeric code becomes -1, and a missing msg becomes an empty string.
            model.code = jsonObject.optInt("code", -1);
            model.msg = jsonObject.optString("msg", "");
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                model.tips = dataJsonObject.optString("tips");
                JSONArray jsonArray = dataJsonObject.optJSONArray("user_addresses");
                // Without data or user_addresses both lists stay null, not empty.
                if (jsonArray != null) {
                    List<String> addressStrList = new ArrayList<>(jsonArray.length());
                    List<WmHistoryAddressList.SimpleAddressItem> mListData = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An entry that is not an object gives null here; the next line then
                        // throws, and the catch below makes the whole result null.
                        JSONObject obj = jsonArray.optJSONObject(i);
                        String addressStr = obj.toString();
                        WmHistoryAddressList.SimpleAddressItem item = WmHistoryAddressList.SimpleAddressItem.fromJson(obj);
                        // Both lists are filled in the same order, so index i in one matches index
                        // i in the other.
                        addressStrList.add(addressStr);
                        mListData.add(item);
                    }
                    model.addressStrList = addressStrList;
                    model.mAddressItems = mListData;
                }
            }
            return model;
        } catch (Exception e) {
            LocationErrorLogger.report(e);
        }

        return null;
    }

    public static class Deserializer implements JsonDeserializer<LocationHistoryAddressResponse> {

        @Override
        public LocationHistoryAddressResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Non-object input returns null without logging; reparse errors are logged and also
            // return null.
            if (!json.isJsonObject()) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                return fromJson(jsonObject);
            } catch (JSONException e) {
                LocationErrorLogger.report(e);
            }
            return null;
        }
    }

}
