/*
 * A mutable holder for an inertial position and its motion state, with plain getters and setters
 * and no validation. Every field starts at zero or false until it is set.
 */
package com.meituan.android.common.locate.megrez.library.model;

import android.location.Location;

/**
 * A position of the megrez inertial engine: the start point it is given, or the point it has
 * reckoned since (degrees, metres, degrees clockwise from north, metres per second).
 */
public class InertialLocation {
    private double latitude;
    private double longitude;
    private double height;
    private double cep;
    private double heading;
    private double speed;
    private double inertHeadingFromGpsBearing;
    private int motionType;
    private boolean exceptionHappend;
    private int exceptionReason;

    /**
     * Leaves every field at zero or false, for callers that fill it through setters.
     */
    public InertialLocation() {
    }

    /**
     * The GPS-bearing heading, the motion type and both exception fields keep their defaults.
     */
    public InertialLocation(double latitude, double longitude, double height, double cep, double heading, double speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.height = height;
        this.cep = cep;
        this.heading = heading;
        this.speed = speed;
    }

    public InertialLocation(Location location, double cep, double heading, double speed) {
        // Takes only latitude, longitude and altitude (stored as height) from location. Its speed
        // and bearing are not read; the caller passes speed and heading separately. location must
        // be non-null.
        this(location.getLatitude(), location.getLongitude(), location.getAltitude(), cep, heading, speed);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns the same field as getLongitude.
     */
    public double getLongtitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getCep() {
        return cep;
    }

    public void setCep(double cep) {
        this.cep = cep;
    }

    public double getHeading() {
        return heading;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getInertHeadingFromGpsBearing() {
        return inertHeadingFromGpsBearing;
    }

    public void setInertHeadingFromGpsBearing(double bearing) {
        this.inertHeadingFromGpsBearing = bearing;
    }

    public int getMotionType() {
        return motionType;
    }

    public void setMotionType(int motionType) {
        this.motionType = motionType;
    }

    public boolean isExceptionHappend() {
        return exceptionHappend;
    }

    public void setExceptionHappend(boolean exceptionHappend) {
        this.exceptionHappend = exceptionHappend;
    }

    public int getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionReason(int exceptionReason) {
        // The flag and the reason are set independently; nothing here ties the reason to
        // exceptionHappend being true.
        this.exceptionReason = exceptionReason;
    }
}
