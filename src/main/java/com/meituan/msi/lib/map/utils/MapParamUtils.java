package com.meituan.msi.lib.map.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.meituan.mapsdk.maps.model.EngineMode;

/**
 * Reads the map component's parameters (the keys MapParam names, after the component's renames).
 */
public final class MapParamUtils {

    private MapParamUtils() {
    }

    /** "reuse" (any case) asks for a reused engine; anything else, or none, for an own engine. */
    public static EngineMode getEngineMode(JsonObject params) {
        return "reuse".equalsIgnoreCase(getString(params, "engineMode")) ? EngineMode.REUSE : EngineMode.DEFAULT;
    }

    public static String getMapKey(JsonObject params) {
        return getString(params, "mapKey");
    }

    public static String getBiz(JsonObject params) {
        return getString(params, "biz");
    }

    /** 0 when absent, as MapParam's field. */
    public static double getCenterLatitude(JsonObject params) {
        return getDouble(params, "centerLatitude");
    }

    public static double getCenterLongitude(JsonObject params) {
        return getDouble(params, "centerLongitude");
    }

    public static boolean isValidCenter(double latitude, double longitude) {
        return MetricsHelper.isValidLatLng(latitude, longitude);
    }

    private static String getString(JsonObject params, String key) {
        JsonElement element = params == null ? null : params.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static double getDouble(JsonObject params, String key) {
        JsonElement element = params == null ? null : params.get(key);
        return element == null || element.isJsonNull() ? 0 : element.getAsDouble();
    }
}
