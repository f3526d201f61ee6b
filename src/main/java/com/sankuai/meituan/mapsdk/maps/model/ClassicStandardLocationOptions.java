/*
 * Mutable public fields hold the location layer's style, each with a plain setter; the fields can
 * also be written directly. Defaults are no tracking, a visible layer, an icon anchored at (0.5,
 * 0.5), and a hidden accuracy circle with zero colours, border width and ceiling. No setter
 * validates or clamps its input.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The user-location layer's full style as the engine takes it, filled from a MyLocationStyle:
 * tracking mode, icon, and accuracy circle.
 */
public class ClassicStandardLocationOptions extends StandardLocationOptions {

    public UserTrackingMode userTrackingMode = UserTrackingMode.NONE;
    public boolean userLocationVisible = true;
    public BitmapDescriptor iconImage;
    public float iconAnchorU = 0.5f;
    public float iconAnchorV = 0.5f;
    public boolean iconIgnorePlacement;
    public boolean accuracyVisible;
    public int accuracyFillColor;
    public int accuracyBorderColor;
    public float accuracyBorderWidth;
    public float accuracyRadiusCeiling;

    public void setUserTrackingMode(UserTrackingMode mode) {
        this.userTrackingMode = mode;
    }

    public void setUserLocationVisible(boolean visible) {
        this.userLocationVisible = visible;
    }

    public void setIconImage(BitmapDescriptor icon) {
        this.iconImage = icon;
    }

    /**
     * u and v are always set together; there is no way to change just one through a setter.
     */
    public void setIconAnchor(float u, float v) {
        this.iconAnchorU = u;
        this.iconAnchorV = v;
    }

    public void setIconIgnorePlacement(boolean ignore) {
        this.iconIgnorePlacement = ignore;
    }

    public void setAccuracyVisible(boolean visible) {
        this.accuracyVisible = visible;
    }

    public void setAccuracyFillColor(int color) {
        this.accuracyFillColor = color;
    }

    public void setAccuracyBorderColor(int color) {
        this.accuracyBorderColor = color;
    }

    public void setAccuracyBorderWidth(float width) {
        this.accuracyBorderWidth = width;
    }

    /**
     * Stored as given, with no clamping; 0 is the starting value.
     */
    public void setAccuracyRadiusCeiling(float ceiling) {
        this.accuracyRadiusCeiling = ceiling;
    }
}
