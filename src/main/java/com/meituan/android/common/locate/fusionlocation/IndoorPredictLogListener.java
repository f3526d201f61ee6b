/*
 * Adapter that hands the indoor predictor a fixed GPS stability result and routes its log entries
 * into one fix's JSON log object.
 */
package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.controller.IndoorPredictController;

import org.json.JSONException;
import org.json.JSONObject;

public final class IndoorPredictLogListener implements IndoorPredictController.IndoorPredictListener {
    public final int gpsStabilityResult;
    public final JSONObject object;

    @Override
    public final void putLog(String key, Object value) {
        try {
            this.object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public IndoorPredictLogListener(int gpsStabilityResult, JSONObject object) {
        this.gpsStabilityResult = gpsStabilityResult;
        this.object = object;
    }

    @Override
    public final int gpsStabilityDetectionResult() {
        return gpsStabilityResult;
    }
}
