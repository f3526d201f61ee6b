/*
 * Holds an immutable camera state and carries it across Android Parcels, with a Builder that
 * starts from zeros or from a copy of an existing position. writeToParcel and CREATOR must agree
 * on field order: a presence flag, the target's latitude and longitude only when the flag is 1,
 * then zoom, tilt and bearing.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the map's camera looks: the target position, zoom level, tilt (degrees from vertical) and
 * bearing (degrees clockwise from north).
 */
public class CameraPosition implements Parcelable {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /** A camera looking straight down with north up. */
    public CameraPosition(LatLng target, float zoom) {
        this(target, zoom, 0, 0);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            // A flag of 1 means two doubles follow. Any other value gives a null target and reads
            // no doubles, matching what writeToParcel writes for a null target. Java evaluates the
            // two readDouble calls left to right, so latitude is read first.
            LatLng target = in.readInt() == 1 ? new LatLng(in.readDouble(), in.readDouble()) : null;
            // Argument evaluation order fixes the reads as zoom, tilt, bearing. Reordering the
            // writes in writeToParcel would silently swap these values rather than fail.
            return new CameraPosition(target, in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is what lets a null target round-trip; without it the reader could not know
        // whether coordinates follow.
        dest.writeInt(target == null ? 0 : 1);
        if (target != null) {
            dest.writeDouble(target.latitude);
            dest.writeDouble(target.longitude);
        }
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * builder(null) is the same as builder(): null target and zero zoom, tilt and bearing.
     */
    public static Builder builder(CameraPosition position) {
        return new Builder(position);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    /** Builds a camera position field by field. */
    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        /**
         * Nothing set means build() gives a null target, zoom 0, and a flat, north-up view.
         */
        public Builder() {
        }

        public Builder(CameraPosition position) {
            if (position != null) {
                target = position.target;
                zoom = position.zoom;
                tilt = position.tilt;
                bearing = position.bearing;
            }
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Each call makes a new position from the current fields, so one builder can be changed
         * and built again.
         */
        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
