package com.meituan.android.common.locate.fusionlocation;

import org.json.JSONObject;

public class ProviderUtils {

    private ProviderUtils() {}

    /**
     * Returns the accuracy unchanged.
     */
    public static float adaptAccuracy(String providerName, float acc, JSONObject geoHash) {
        return acc;
    }

    // A location whose provider is "mars" comes from the GPS
    public static boolean isGPS(String provider, float accuracy) {
        return "mars".equals(provider);
    }

    /**
     * Matches only the exact name "gears", which FusionCandiPoint assigns to rough and roaming
     * points. The accuracy argument is not consulted.
     */
    public static boolean isGears(String provider, float accuracy) {
        return "gears".equals(provider);
    }

}
