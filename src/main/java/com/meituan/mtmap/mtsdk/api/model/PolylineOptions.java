/*
 * Collects the vertices, colours, border, texture, label text and per-segment labels of a polyline
 * through chained setters that return this, and parcels all of them in one fixed field order. The
 * nested SegmentText attaches a text to a start and an end index and is built with its own
 * Builder. getSegmentLengths lazily computes the distance between each pair of consecutive points
 * and accumulates the total that getTotalLength returns, and both values travel through the
 * Parcel. copy reuses that Parcel path to produce an independent instance.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 折线Options
 */
public class PolylineOptions implements Parcelable {

    /**
     * Has no setters: its fields are set only from a Builder or a Parcel and are read through
     * getters.
     */
    public static final class SegmentText implements Parcelable {

        public static class Builder {

            /**
             * Both indexes stay -1 when the builder never sets them, so a SegmentText built with
             * only a text carries -1 and -1.
             */
            private int startIndex = -1;
            private int endIndex = -1;
            private String text;

            public Builder text(String text){
                this.text = text;
                return this;
            }
            public Builder startIndex(int startIndex){
                this.startIndex = startIndex;
                return this;
            }
            public Builder endIndex(int endIndex){
                this.endIndex = endIndex;
                return this;
            }

            public SegmentText create(){
                return new SegmentText(this);
            }
        }

        private int endIndex;
        private int startIndex;
        private String text;

        /**
         * Copies the builder's current values, so changing the builder afterwards does not affect
         * this instance.
         */
        public SegmentText(Builder builder){
            this.startIndex = builder.startIndex;
            this.endIndex = builder.endIndex;
            this.text = builder.text;
        }

        /**
         * Reads start, end and then text, the same order in which writeToParcel writes them.
         */
        protected SegmentText(Parcel in) {
            startIndex = in.readInt();
            endIndex = in.readInt();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(startIndex);
            dest.writeInt(endIndex);
            dest.writeString(text);
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public String getText() {
            return text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SegmentText> CREATOR = new Creator<SegmentText>() {
            @Override
            public SegmentText createFromParcel(Parcel in) {
                return new SegmentText(in);
            }

            @Override
            public SegmentText[] newArray(int size) {
                return new SegmentText[size];
            }
        };
    }

    public enum LineCapType {
        Round,
        Butt,
        Square
    }

    public enum LineJoinType {
        Miter,
        Bevel,
        Round
    }

    public enum LineGradientType {
        Interval,
        Linear
    }

    private List<LatLng> points = new ArrayList<>();
    private boolean dottedLine = false;
    private boolean visible = true;
    private boolean clickable = false;
    private int color = 0x00000000;
    private float width = 5f;
    private int level = 2;
    private float zIndex = 0.0f;
    /**
     * colors and borderColors have no default and stay null until set; writeIntArray accepts null
     * and createIntArray gives null back, so null survives a parcel round trip.
     */
    private int[] colors;
    private int borderColor = 0x00000000;
    private int[] borderColors;
    private float borderWidth = 0f;
    private float alpha = 1f;
    private BitmapDescriptor texture;
    private float textureSpacing = 0f;
    private String text;
    private int textSize = 16;
    private int textColor = 0xFF000000;
    private int textStrokeColor = 0x00000000;
    /**
     * 标注绘制
     */
    private List<SegmentText> allSegmentText = new ArrayList<>();

    /**
     * 是否实现大地曲线
     */
    private boolean geodesic;

    /**
     * Cache filled by getSegmentLengths and null until then; totalLength is added to only during
     * that same pass.
     */
    private float[] segmentLengths;
    private float totalLength = 0;

    public float getTextureSpacing() {
        return textureSpacing;
    }

    public PolylineOptions textureSpacing(float textureSpacing) {
        this.textureSpacing = textureSpacing;
        return this;
    }

    public PolylineOptions() {
    }

    /**
     * The order must match writeToParcel field by field, because a mismatch would shift every
     * later value; texture is read with BitmapDescriptor's class loader so readParcelable can find
     * its CREATOR.
     */
    protected PolylineOptions(Parcel in) {
        points = in.createTypedArrayList(LatLng.CREATOR);
        dottedLine = in.readByte() != 0;
        visible = in.readByte() != 0;
        color = in.readInt();
        width = in.readFloat();
        level = in.readInt();
        zIndex = in.readFloat();
        colors = in.createIntArray();
        borderColor = in.readInt();
        borderColors = in.createIntArray();
        borderWidth = in.readFloat();
        texture = in.readParcelable(BitmapDescriptor.class.getClassLoader());
        textureSpacing = in.readFloat();
        segmentLengths = in.createFloatArray();
        totalLength = in.readFloat();

        text = in.readString();
        textSize = in.readInt();
        textColor = in.readInt();
        textStrokeColor = in.readInt();
        allSegmentText = in.createTypedArrayList(SegmentText.CREATOR);
        alpha = in.readFloat();
        clickable = in.readByte() != 0;
        geodesic = in.readByte() != 0;
    }

    public int getLevel() {
        return level;
    }

    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }

    public float getzIndex() {
        return zIndex;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions add(@NonNull LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(@android.support.annotation.NonNull Iterable<LatLng> points) {
        // Builds a temporary list first, so a failure while iterating leaves the current points
        // untouched.
        List<LatLng> pointList = new ArrayList<>();
        for (LatLng p : points) {
            pointList.add(p);
        }
        this.points.addAll(pointList);
        return this;
    }

    public PolylineOptions width (float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color (int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions text (String text) {
        this.text = text;
        return this;
    }

    public PolylineOptions textSize (int size) {
        this.textSize = size;
        return this;
    }

    public PolylineOptions textColor (int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PolylineOptions textStrokeColor (int textStrokeColor) {
        this.textStrokeColor = textStrokeColor;
        return this;
    }

    public PolylineOptions visible (boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Varargs form; a call with no arguments adds nothing.
     */
    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions points(List<LatLng> points) {
        // Replaces the contents in place rather than the list reference, so a list obtained
        // earlier from getPoints now shows the new points.
        if (this.points != null) {
            this.points.clear();
            this.points.addAll(points);
        }
        return this;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextStrokeColor() {
        return textStrokeColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public int[] getColors() {
        return colors;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int[] getBorderColors() {
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public PolylineOptions borderColor(int color) {
        borderColor = color;
        return this;
    }

    public PolylineOptions colors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public PolylineOptions borderColors(int[] borderColors) {
        this.borderColors = borderColors;
        return this;
    }

    public PolylineOptions borderWidth(float width) {
        borderWidth = width;
        return this;
    }

    public BitmapDescriptor getTexture() {
        return texture;
    }

    public PolylineOptions texture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public boolean getGeodesic() {
        return this.geodesic;
    }

    public float[] getSegmentLengths() {
        // Computes only while segmentLengths is null and returns the cached array on later calls
        // without rereading points. The array has one entry per consecutive pair, and each
        // distance is also added to totalLength. With 3 points it holds d(p0,p1) and d(p1,p2), and
        // totalLength becomes their sum; with 0 or 1 point, Math.max clamps the size to 0 and the
        // loop does not run.
        if(segmentLengths == null){
            segmentLengths = new float[Math.max(0, points.size() - 1)];
            for (int i = 0; i < points.size() - 1; i++) {
                segmentLengths[i] = MapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                totalLength += segmentLengths[i];
            }
        }

        return segmentLengths;
    }

    public float getTotalLength() {
        // Stays 0 until getSegmentLengths has run on this instance or the value arrived through a
        // Parcel.
        return totalLength;
    }

    public PolylineOptions addAllSegmentText(Iterable<SegmentText> segmentTexts) {
        // Uses the same gather-then-add pattern as addAll, so an iterable that fails part way adds
        // no segment texts.
        List<SegmentText> segmentTextList = new ArrayList<>();
        for (SegmentText p : segmentTexts) {
            segmentTextList.add(p);
        }
        this.allSegmentText.addAll(segmentTextList);
        return this;
    }

    public List<SegmentText> getAllSegmentText() {
        return allSegmentText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads; segmentLengths and totalLength
        // are included, so an already computed cache carries over to a copy or receiver.
        dest.writeTypedList(points);
        dest.writeByte((byte) (dottedLine ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(color);
        dest.writeFloat(width);
        dest.writeInt(level);
        dest.writeFloat(zIndex);
        dest.writeIntArray(colors);
        dest.writeInt(borderColor);
        dest.writeIntArray(borderColors);
        dest.writeFloat(borderWidth);
        dest.writeParcelable(texture, flags);
        dest.writeFloat(textureSpacing);
        dest.writeFloatArray(segmentLengths);
        dest.writeFloat(totalLength);
        dest.writeString(text);
        dest.writeInt(textSize);
        dest.writeInt(textColor);
        dest.writeInt(textStrokeColor);
        dest.writeTypedList(allSegmentText);
        dest.writeFloat(alpha);
        dest.writeByte((byte) (clickable ? 1 : 0));
        dest.writeByte((byte) (geodesic ? 1 : 0));
    }

    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel in) {
            return new PolylineOptions(in);
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };

    /**
     * Makes an independent copy by a Parcel round trip, with new lists and arrays. Only what
     * writeToParcel writes is carried over.
     */
    public PolylineOptions copy(){
        Parcel p = null;
        try {
            p = Parcel.obtain();
            // writeParcelable records the class name ahead of the fields, and readParcelable needs
            // it to locate CREATOR.
            p.writeParcelable(this, 0);
            // Rewinds to the start; without this the read would begin after the data just written.
            p.setDataPosition(0);
            return p.readParcelable(getClass().getClassLoader());
        }finally {
            // Returns the Parcel to the pool on every exit path, including when reading throws.
            p.recycle();
        }
    }

}
