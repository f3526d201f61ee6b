/*
 * An immutable parcelable record of an area of interest. The Parcel constructor reads the five
 * fields in the exact order writeToParcel writes them: id, name, type, location, distance. CREATOR
 * rebuilds instances from a parcel.
 */
package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An area of interest (a campus, mall or residential area) near a location: its id, name, type,
 * location and distance from the fix.
 */
public class AOI implements Parcelable {
    private final long id;
    private final String name;
    private final String type;
    /**
     * The location is kept as the string given; nothing here parses it into coordinates.
     */
    private final String location;
    private final double distance;

    public AOI(long id, String name, String type, String location, double distance) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.location = location;
        this.distance = distance;
    }

    /**
     * This read order must match writeToParcel field for field; changing one without the other
     * breaks unparcelling.
     */
    protected AOI(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readDouble());
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public double getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(location);
        dest.writeDouble(distance);
    }

    public static final Creator<AOI> CREATOR = new Creator<AOI>() {
        @Override
        public AOI createFromParcel(Parcel source) {
            return new AOI(source);
        }

        @Override
        public AOI[] newArray(int size) {
            return new AOI[size];
        }
    };
}
