/*
 * Holds a location tag that Gson reads from the key "hw", defaulting to normal; the constants give
 * normal, work and home as 0, 1 and 2.
 */
package com.meituan.android.common.locate.cache;

import com.google.gson.annotations.SerializedName;

public class LocationLabel {

    private LocationLabel() {

    }

    public static final int LOCATION_TAG_NORMAL = 0;
    public static final int LOCATION_TAG_WORK = 1;
    public static final int LOCATION_TAG_HOME = 2;

    @SerializedName("hw")
    private int locationTag = LOCATION_TAG_NORMAL;

    public int getLocationTag() {
        return locationTag;
    }
}
