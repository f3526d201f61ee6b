package com.meituan.android.common.locate.controller;

import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

/**
 * Predicts whether a fix was taken indoors: a score from 0 (outdoors) to 1 (indoors), from the
 * fix's source and accuracy and the GPS stability the registered listener reports. The listener
 * also receives the prediction's log.
 */
public class IndoorPredictController {
    /** What a prediction asks of its caller, and where it writes its log. */
    public interface IndoorPredictListener {
        void putLog(String key, Object value);

        /** 1 when GPS has been stable, 0 when not. */
        int gpsStabilityDetectionResult();
    }

    private static final IndoorPredictController INSTANCE = new IndoorPredictController();
    private volatile IndoorPredictListener listener;

    public static IndoorPredictController getInstance() {
        return INSTANCE;
    }

    public void registerIndoorPredictListener(IndoorPredictListener listener) {
        this.listener = listener;
    }

    /** (whether indoors, score). */
    public Pair<Boolean, Double> indoorPredict(Location location) {
        double score;
        IndoorPredictListener l = listener;
        if (location == null) {
            score = 0.5;
        } else if (LocationManager.GPS_PROVIDER.equals(location.getProvider())
                && l != null && l.gpsStabilityDetectionResult() == 1) {
            score = 0.0;
        } else if (location.hasAccuracy() && location.getAccuracy() <= 20) {
            score = 0.3;
        } else {
            score = 0.7;
        }
        if (l != null) {
            l.putLog("indoor_score", score);
        }
        return new Pair<>(score >= 0.5, score);
    }
}
