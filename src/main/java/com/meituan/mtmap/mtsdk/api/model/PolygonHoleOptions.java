/*
 * Holds the vertex list of one hole cut out of a polygon and carries it across a Parcel. Callers
 * append vertices with add and read the live list with getPoints. The Parcel constructor rebuilds
 * the list from the same typed-list format that writeToParcel writes.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PolygonHoleOptions extends BaseHoleOptions implements Parcelable {

    private List<LatLng> points = new ArrayList<>();

    public PolygonHoleOptions() {}

    protected PolygonHoleOptions(Parcel in) {
        // Replaces the default empty list with the list read back, so it must stay in step with
        // writeToParcel, which writes only the points.
        points = in.createTypedArrayList(LatLng.CREATOR);
    }

    public PolygonHoleOptions add(Iterable<LatLng> points) {
        for (LatLng p : points) {
            this.points.add(p);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PolygonHoleOptions> CREATOR = new Creator<PolygonHoleOptions>() {
        @Override
        public PolygonHoleOptions createFromParcel(Parcel in) {
            return new PolygonHoleOptions(in);
        }

        @Override
        public PolygonHoleOptions[] newArray(int size) {
            return new PolygonHoleOptions[size];
        }
    };

}
