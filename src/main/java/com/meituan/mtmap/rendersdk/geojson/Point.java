/*
 * Represents a GeoJSON Point geometry holding one Position, built through static factories and
 * converted to and from JSON with Gson. fromJson and toJson each build a fresh Gson with a
 * Position adapter registered. Both report failures to SdkExceptionHandler and return null or an
 * empty string instead of throwing.
 */
package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.mtmap.rendersdk.SdkExceptionHandler;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionDeserializer;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionSerializer;

public class Point implements Geometry<Position> {
    /**
     * Set to "Point" by the constructor and written out by toJson as the GeoJSON type member.
     */
    private final String type;
    private Position coordinates;

    private Point(Position coordinates) {
        type = "Point";
        this.coordinates = coordinates;
    }

    @Override
    public Position getCoordinates() {
        return this.coordinates;
    }

    @Override
    public void setCoordinates(Position coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * The Position is stored as given, with no null check.
     */
    public static Point fromCoordinates(Position coordinates) {
        return new Point(coordinates);
    }

    public static Point fromCoordinates(double[] coordinates) {
        return fromCoordinates(Position.fromCoordinates(coordinates));
    }

    /**
     * Create a new object by passing in a JSON string which represents this Point.
     *
     * @param json              a JSON string representing a Point.
     * @return                  a new point instance based on the JSON data, or null on failure.
     *
     */
    public static Point fromJson(String json) {
        // A new Gson is built on every call, and the registered PositionDeserializer reads the
        // coordinates member into a Position.
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Position.class, new PositionDeserializer());
            Gson gson = gsonBuilder.create();
            return gson.fromJson(json, Point.class);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return null;
        }
    }

    /**
     * GeoJSON string represents this Point geometry.
     *
     * @return a JSON formatted string.
     */
    @Override
    public String toJson() {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Position.class, new PositionSerializer());
            Gson gson = gsonBuilder.create();
            return gson.toJson(this);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test comes first, so null and other types return false; equality then
        // rests only on coordinates, not on type.
        if (!(obj instanceof Point)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        Point point = (Point) obj;
        return this.coordinates != null ? this.coordinates.equals(point.coordinates) : point.coordinates == null;
    }

    @Override
    public int hashCode() {
        // Combines type and coordinates with the usual multiplier of 31; null coordinates
        // contribute 0.
        int result = type.hashCode();
        result = 31 * result + (coordinates != null ? coordinates.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Point{"
                + "type='" + type + '\''
                + ", coordinates=" + coordinates
                + '}';
    }

    @Override
    public String getType() {
        return type;
    }
}
