/*
 * Holds the inputs for an area-code lookup: a latitude and longitude, an Android Context, a
 * coordinate type and a conversion flag. The coordinate type starts as GCJ02 and the flag as true.
 * The two chainable methods switch them to WGS84 and false, and return the same instance, so they
 * can follow the constructor directly.
 */
package com.sankuai.meituan.mapsdk.outlinecore.area;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.outlinecore.util.Coordinate;

public final class AreaOptions {
    public AreaOptions(final double latitude, final double longitude, @NonNull final Context context) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
    }

    public final AreaOptions useWgs84() {
        this.coordinateType = Coordinate.COORDINATE_TYPE_WGS84;
        return this;
    }

    public final AreaOptions disableConversion() {
        this.converted = false;
        return this;
    }

    /**
     * WGS84<-->GCJ02
     *
     * @see Coordinate
     */
    public Coordinate coordinateType = Coordinate.COORDINATE_TYPE_GCJ02;

    // 纬度
    public double latitude;

    // 经度
    public double longitude;

    public boolean converted = true;

    public Context context;
}
