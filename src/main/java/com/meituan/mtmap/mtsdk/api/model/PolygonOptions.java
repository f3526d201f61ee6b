/*
 * Collects the outline points, holes and drawing settings of a polygon through chained setters
 * that each return this, and carries them across a Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so a field added to one must be added at the same
 * position in the other. Holes are nested PolygonHoleOptions written as a typed list, and each one
 * carries only its own points.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多边形Options
 */
public class PolygonOptions implements Parcelable {

    private List<LatLng> points = new ArrayList<>();
    //是否为虚线
    private boolean dottedLine = false;
    //是否可见
    private boolean visible = true;
    //边框颜色
    private int strokeColor = Color.BLUE;
    //填充颜色
    private int fillColor = Color.BLUE;
    //宽度
    private float strokeWidth = 5f;
    //显示级别
    private int level = 2;
    /**
     * Stored and parcelled alongside level, with a default of 0; nothing in this class compares
     * the two.
     */
    private float zIndex = 0.0f;
    //是否可点击
    private boolean clickable = false;
    /**
     * Each entry is one hole; getHoles returns this list itself, so changes made through it show
     * up in later parcels.
     */
    private List<PolygonHoleOptions> holes = new ArrayList<>();

    public PolygonOptions() {
    }

    /**
     * Booleans come back from single bytes, and any nonzero byte counts as true.
     */
    protected PolygonOptions(Parcel in) {
        points = in.createTypedArrayList(LatLng.CREATOR);
        holes = in.createTypedArrayList(PolygonHoleOptions.CREATOR);
        dottedLine = in.readByte() != 0;
        visible = in.readByte() != 0;
        strokeColor = in.readInt();
        fillColor = in.readInt();
        strokeWidth = in.readFloat();
        level = in.readInt();
        zIndex = in.readFloat();
        clickable = in.readByte() != 0;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public PolygonOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public PolygonOptions level(int level) {
        this.level = level;
        return this;
    }

    public float getzIndex() {
        return zIndex;
    }

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Appends one vertex to the end of the outline, so the order of calls is the order of
     * vertices.
     */
    public PolygonOptions add(@android.support.annotation.NonNull LatLng p) {
        points.add(p);
        return this;
    }

    public PolygonOptions addAll(@android.support.annotation.NonNull Iterable<LatLng> points) {
        // Copies the iterable into a temporary list first, so if iterating it throws part way,
        // none of its points reach the outline.
        List<LatLng> pointList = new ArrayList<>();
        for (LatLng p : points) {
            pointList.add(p);
        }
        this.points.addAll(pointList);
        return this;
    }

    public PolygonOptions add (LatLng ... points) {
        // Arrays.asList wraps the varargs array and addAll copies its elements; a call with no
        // arguments adds nothing.
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions addHole(PolygonHoleOptions holeOptions) {
        holes.add(holeOptions);
        return this;
    }

    /**
     * Appends each hole in list order; a null list throws NullPointerException from the for-each
     * loop.
     */
    public PolygonOptions addHoles(List<PolygonHoleOptions> holes) {
        for (PolygonHoleOptions hole : holes) {
            this.holes.add(hole);
        }
        return this;
    }

    public List<PolygonHoleOptions> getHoles() {
        return holes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Points and holes go first as typed lists, then the scalars, with each boolean written as
        // the byte 1 or 0.
        dest.writeTypedList(points);
        dest.writeTypedList(holes);
        dest.writeByte((byte) (dottedLine ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(strokeColor);
        dest.writeInt(fillColor);
        dest.writeFloat(strokeWidth);
        dest.writeInt(level);
        dest.writeFloat(zIndex);
        dest.writeByte((byte) (clickable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PolygonOptions> CREATOR = new Creator<PolygonOptions>() {
        @Override
        public PolygonOptions createFromParcel(Parcel in) {
            return new PolygonOptions(in);
        }

        @Override
        public PolygonOptions[] newArray(int size) {
            return new PolygonOptions[size];
        }
    };
}
