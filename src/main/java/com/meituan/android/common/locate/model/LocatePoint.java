package com.meituan.android.common.locate.model;

/**
 * One fix kept as a "last point" for later requests: when (id, milliseconds), where, how exact, and
 * which source gave it. The subclasses name the source.
 */
public class LocatePoint {
    public long id;
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    public String type;
    public String source;
    public String session;
    public float speed;
    public String fdId;
    public String poi;

    public LocatePoint(long id, double latitude, double longitude, float accuracy, String source) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.source = source;
        this.type = source;
    }

    /** Whether this point is worth keeping after last: it is newer and lies elsewhere. */
    public boolean accept(LocatePoint last) {
        return last == null || (id > last.id && (latitude != last.latitude || longitude != last.longitude));
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public static class GpsPoint extends LocatePoint {
        public GpsPoint(long id, double latitude, double longitude, float accuracy) {
            super(id, latitude, longitude, accuracy, "gps");
        }
    }

    public static class GearsPoint extends LocatePoint {
        public GearsPoint(long id, double latitude, double longitude, float accuracy) {
            super(id, latitude, longitude, accuracy, "gears");
        }
    }

    public static class NlpPoint extends LocatePoint {
        public NlpPoint(long id, double latitude, double longitude, float accuracy, String fdId) {
            super(id, latitude, longitude, accuracy, "nlp");
            this.fdId = fdId;
        }
    }
}
