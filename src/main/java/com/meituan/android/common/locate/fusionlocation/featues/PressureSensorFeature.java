/*
 * Builds the pressure part of the fusion-location feature map. When the pressure sensor provider
 * reports a registered sensor, the last entry of the fusion data manager's pressure list supplies
 * the timestamp and the value; otherwise both stay zero.
 */
package com.meituan.android.common.locate.fusionlocation.featues;

import android.util.Pair;

import com.meituan.android.common.locate.fusionlocation.FusionDataManager;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.FusionPressureSensorProvider;

import java.util.HashMap;
import java.util.List;

public class PressureSensorFeature {

    private static final String TAG = "FusionLocationPressureSensorFeature\n";

    private static final String PRESSURE_VALUE = "pressureValue";
    private static final String PRESSURE_TS = "pressureTs";

    public static HashMap<String, Object> getPressureSensorFeature() {
        long pressureTs = 0;
        float pressureValue = 0.0f;
        // Without a registered sensor, or with an empty list, the map still holds both keys with 0
        // and 0.0f, so callers always get the same two keys.
        if (FusionPressureSensorProvider.getSingleton(ContextProvider.getContext()).getRegisterPressureSensor()) {
            List<Pair<Long, Float>> pressureData = FusionDataManager.getInstance().getPressureFeature();
            if (pressureData.size() > 0) {
                Pair<Long, Float> pressureObj = pressureData.get(pressureData.size() - 1);
                pressureTs = pressureObj.first;
                pressureValue = pressureObj.second;
            }
        }
        HashMap<String, Object> features = new HashMap<>();
        features.put(PRESSURE_TS, pressureTs);
        features.put(PRESSURE_VALUE, pressureValue);
        return features;
    }
}
