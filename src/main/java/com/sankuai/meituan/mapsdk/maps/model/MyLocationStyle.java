/*
 * Stores every setting the map needs to draw the user's position, with no checks or conversions,
 * and hands each back unchanged through its getter. Only three settings have non-zero defaults:
 * showing the location, showing the accuracy circle, and a 0.5 by 0.5 anchor. Every other number
 * starts at 0, and the icon, animation and bid start at null, so readers see those values until a
 * setter runs.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

/**
 * How the user's location is shown on the map: the follow mode (myLocationType), the icon or its
 * animation, and the accuracy circle. Each setter returns the style for chaining.
 */
public class MyLocationStyle {

    /**
     * Kept as given with no range check, and 0 until myLocationType(int) is called.
     */
    private int myLocationType;
    private String bid;
    private boolean myLocationShowing = true;
    /**
     * Null until set; the setter stores the reference it gets, so getMyLocationIcon returns that
     * same descriptor object.
     */
    private BitmapDescriptor myLocationIcon;
    private Animation animation;
    /**
     * Both anchor values start at 0.5, and only anchor(u, v) changes them, always as a pair:
     * anchor(0.5f, 1f) keeps u at 0.5 and moves v to 1.
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private boolean iconIgnorePlacement;
    private boolean circleShow = true;
    /**
     * The colours, width, radiusCeiling and zIndex below all start at 0 and are stored as passed,
     * with no clamping.
     */
    private int radiusFillColor;
    private int strokeColor;
    private float strokeWidth;
    private float radiusCeiling;
    private float zIndex;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle bid(String bid) {
        this.bid = bid;
        return this;
    }

    public String getBid() {
        return bid;
    }

    public MyLocationStyle showMyLocation(boolean showing) {
        this.myLocationShowing = showing;
        return this;
    }

    public boolean isMyLocationShowing() {
        return myLocationShowing;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public MyLocationStyle animation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * There is no setter for one coordinate alone, so changing only v means passing the current
     * getAnchorU() back as u.
     */
    public MyLocationStyle anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MyLocationStyle iconIgnorePlacement(boolean ignore) {
        this.iconIgnorePlacement = ignore;
        return this;
    }

    public boolean isIconIgnorePlacement() {
        return iconIgnorePlacement;
    }

    public MyLocationStyle circleShow(boolean show) {
        this.circleShow = show;
        return this;
    }

    public boolean isCircleShow() {
        return circleShow;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public MyLocationStyle radiusCeiling(float ceiling) {
        this.radiusCeiling = ceiling;
        return this;
    }

    public float getRadiusCeiling() {
        return radiusCeiling;
    }

    public MyLocationStyle zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
