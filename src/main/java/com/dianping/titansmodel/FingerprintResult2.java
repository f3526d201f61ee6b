/*
 * Adds a fingerprint string to the base result keys when the result is written as JSON.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class FingerprintResult2 extends BaseResult2 {
    public String fingerprint;

    @Override
    public final void writeToJSON(final JSONObject jsonObject) {
        try {
            jsonObject.put("result", this.result);
            jsonObject.put("errorMsg", this.errorMsg);
            jsonObject.put("status", this.status);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("fingerprint", fingerprint);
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
