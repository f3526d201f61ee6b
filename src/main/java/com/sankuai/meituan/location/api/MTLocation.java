/*
 * Extends the platform Location with the API's own fields: coordinate system, result status, a
 * separate timestamp, extra-info JSON, and an indoor score and type. Each is a plain get/set pair
 * with defaults WGS84, SUCCESS and UNKNOWN, so a fix built without setters reads as a successful
 * WGS84 fix.
 */
package com.sankuai.meituan.location.api;

import android.location.Location;

/**
 * A fix of the location API: a platform Location with its coordinate system, status, timestamp
 * (ms), the address/POI extra info as a JSON string and the indoor estimate.
 */
public class MTLocation extends Location {

    /**
     * getValue returns the code given to each constant, not its ordinal: WGS84 is 0 and GCJ02 is
     * 1.
     */
    public enum CoordinateType {
        WGS84(0), GCJ02(1);

        private final int value;

        CoordinateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes run from 0 to 4 in declared order, with SUCCESS as 0.
     */
    public enum LocationStatus {
        SUCCESS(0), EXCEPTION(1), SERVER_ERROR(2), PERMISSION_DENIED(3), TIMEOUT(4);

        private final int value;

        LocationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum IndoorType {
        UNKNOWN, INDOOR, OUTDOOR
    }

    private CoordinateType coordinateType = CoordinateType.WGS84;
    private LocationStatus statusCode = LocationStatus.SUCCESS;
    /**
     * This stays 0 for a fix built from a provider name until setTimestamp runs, while the copy
     * constructor takes it from Location.getTime.
     */
    private long timestamp;
    private String extraInfo;
    /**
     * Defaults to 0.0 and is set apart from indoorType, which nothing here derives from it.
     */
    private double indoorScore;
    private IndoorType indoorType = IndoorType.UNKNOWN;

    public MTLocation(String provider) {
        super(provider);
    }

    public MTLocation(Location location) {
        super(location);
        timestamp = location.getTime();
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public LocationStatus getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(LocationStatus statusCode) {
        this.statusCode = statusCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public double getIndoorScore() {
        return indoorScore;
    }

    public void setIndoorScore(double indoorScore) {
        this.indoorScore = indoorScore;
    }

    public IndoorType getIndoorType() {
        return indoorType;
    }

    public void setIndoorType(IndoorType indoorType) {
        this.indoorType = indoorType;
    }
}
