/*
 * Holds a snapshot of map state to restore later: for tiles, labels, routes, polylines and
 * overlays, it keeps a presence flag, an id array and a count, plus the camera position. Each
 * setter stores the caller's array reference as is. The Parcel constructor and writeToParcel move
 * the same fields in the same order, so they must be changed together. The enabled flag is not
 * written, so a memo rebuilt from a parcel has it false.
 */
package com.meituan.mtmap.mtsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.mtmap.mtsdk.api.model.CameraPosition;

/**
 * Stores the state of the map to be restored later.
 * 记录刷新之前的状态
 */
public final class MapMemo implements Parcelable{

    /**
     * The has, ids and count fields are independent: nothing here checks that the count matches
     * the array length.
     */
    boolean hasTiles;
    public int[] tileIds;
    public int tileCount;

    boolean hasLabels;
    public int[] labelIds;
    public int labelCount;

    public boolean hasRoutes;
    public int[] routeIds;
    public int routeCount;
    public boolean routesVisible;

    public boolean hasPolylines;
    public int[] polylineIds;
    public int polylineCount;

    public boolean hasOverlays;
    public int[] overlayIds;
    public int overlayCount;


    private CameraPosition cameraPosition;
    boolean enabled;

    public MapMemo() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition){
        this.cameraPosition = cameraPosition;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void setTiles(boolean hasTiles, int[] tileIds, int tileCount){
        this.hasTiles = hasTiles;
        this.tileIds = tileIds;
        this.tileCount = tileCount;
    }

    public void setLabels(boolean hasLabels, int[] labelIds, int labelCount){
        this.hasLabels = hasLabels;
        this.labelIds = labelIds;
        this.labelCount = labelCount;
    }

    public void setRoutes(boolean hasRoutes, int[] routeIds, int routeCount, boolean routesVisible){
        this.hasRoutes = hasRoutes;
        this.routeIds = routeIds;
        this.routeCount = routeCount;
        this.routesVisible = routesVisible;
    }

    public void setOverlays(boolean hasOverlays, int[] overlayIds, int overlayCount){
        this.hasOverlays = hasOverlays;
        this.overlayIds = overlayIds;
        this.overlayCount = overlayCount;
    }

    public void setPolylines(boolean hasPolylines, int[] polylineIds, int polylineCount){
        this.hasPolylines = hasPolylines;
        this.polylineIds = polylineIds;
        this.polylineCount = polylineCount;
    }

    /**
     * Reads must mirror writeToParcel field by field, because Parcel data has no names. A null
     * array written with writeIntArray comes back as null from createIntArray.
     */
    protected MapMemo(Parcel in) {
        hasTiles = in.readByte() != 0;
        tileIds = in.createIntArray();
        tileCount = in.readInt();
        hasLabels = in.readByte() != 0;
        labelIds = in.createIntArray();
        labelCount = in.readInt();
        hasRoutes = in.readByte() != 0;
        routeIds = in.createIntArray();
        routeCount = in.readInt();
        routesVisible = in.readByte() != 0;
        hasPolylines = in.readByte() != 0;
        polylineIds = in.createIntArray();
        polylineCount = in.readInt();
        hasOverlays = in.readByte() != 0;
        overlayIds = in.createIntArray();
        overlayCount = in.readInt();
        // Uses CameraPosition's class loader so the nested Parcelable can be rebuilt.
        cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so it returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each (1 or 0), and the constructor decodes any non-zero
        // byte as true.
        dest.writeByte((byte) (hasTiles ? 1 : 0));
        dest.writeIntArray(tileIds);
        dest.writeInt(tileCount);
        dest.writeByte((byte) (hasLabels ? 1 : 0));
        dest.writeIntArray(labelIds);
        dest.writeInt(labelCount);
        dest.writeByte((byte) (hasRoutes ? 1 : 0));
        dest.writeIntArray(routeIds);
        dest.writeInt(routeCount);
        dest.writeByte((byte) (routesVisible ? 1 : 0));
        dest.writeByte((byte) (hasPolylines ? 1 : 0));
        dest.writeIntArray(polylineIds);
        dest.writeInt(polylineCount);
        dest.writeByte((byte) (hasOverlays ? 1 : 0));
        dest.writeIntArray(overlayIds);
        dest.writeInt(overlayCount);
        dest.writeParcelable(cameraPosition, flags);
    }

    /**
     * Android's unparceling looks up this static field by name to rebuild MapMemo objects.
     */
    public static final Creator<MapMemo> CREATOR = new Creator<MapMemo>() {
        @Override
        public MapMemo createFromParcel(Parcel in) {
            return new MapMemo(in);
        }

        @Override
        public MapMemo[] newArray(int size) {
            return new MapMemo[size];
        }
    };
}
