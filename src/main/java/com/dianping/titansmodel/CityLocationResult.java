/*
 * Extends the base result with a located city and a chosen city, writing both id and name pairs
 * next to the four base keys.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class CityLocationResult extends BaseResult2 {
    public String locCityName;
    public String locCityId;
    public String cityName;
    public String cityId;

    @Override
    public final void writeToJSON(final JSONObject jsonObject) {
        try {
            jsonObject.put("result", this.result);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            // These null puts remove any existing type, areaId and areaName keys, so a passed-in
            // object never keeps a value for them.
            jsonObject.put("type", null);
            jsonObject.put("cityId", cityId);
            jsonObject.put("cityName", cityName);
            jsonObject.put("areaId", null);
            jsonObject.put("areaName", null);
            jsonObject.put("locCityId", locCityId);
            jsonObject.put("locCityName", locCityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final JSONObject writeToJSON() {
        final JSONObject jsonObject = new JSONObject();
        this.writeToJSON(jsonObject);
        return jsonObject;
    }
}
