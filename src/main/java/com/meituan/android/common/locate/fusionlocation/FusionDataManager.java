package com.meituan.android.common.locate.fusionlocation;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** The recent sensor readings fused location uses: air pressure samples (time, hPa), newest last. */
public class FusionDataManager {
    private static final int MAX_PRESSURE_SAMPLES = 50;
    private static final FusionDataManager INSTANCE = new FusionDataManager();
    private final List<Pair<Long, Float>> pressureFeature = new ArrayList<>();

    public static FusionDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void savePressureFeature(Pair<Long, Float> pressure) {
        pressureFeature.add(pressure);
        while (pressureFeature.size() > MAX_PRESSURE_SAMPLES) {
            pressureFeature.remove(0);
        }
    }

    /** A copy of the samples kept. */
    public synchronized List<Pair<Long, Float>> getPressureFeature() {
        return new ArrayList<>(pressureFeature);
    }
}
