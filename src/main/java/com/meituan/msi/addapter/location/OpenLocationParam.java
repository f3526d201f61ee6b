package com.meituan.msi.addapter.location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * The place to show: coordinates in degrees, map zoom, its name and address.
 */
@MsiSupport
public class OpenLocationParam {
    public double latitude;
    public double longitude;
    public int scale = 18;
    public String name;
    public String address;
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public String poiId;
        public JsonElement poiExtraParams;
        public JsonObject mapChannelParams;
    }
}
