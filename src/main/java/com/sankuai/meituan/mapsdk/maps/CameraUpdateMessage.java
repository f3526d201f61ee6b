package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * What a camera update asks for: its kind and the values that kind uses (position, target and
 * zoom, bounds with paddings, zoom step and focus, scroll distance).
 */
public class CameraUpdateMessage {
    /** The kinds of camera change. */
    public enum CameraUpdateType {
        NEW_CAMERA_POSITION,
        NEW_CAMERA_POSITION_WITH_PADDING,
        NEW_LATLNG,
        NEW_LATLNG_ZOOM,
        NEW_LATLNG_BOUNDS,
        NEW_LATLNG_BOUNDS_RECT,
        NEW_LATLNG_BOUNDS_WITH_PIXEL,
        ZOOM_IN,
        ZOOM_OUT,
        ZOOM_TO,
        ZOOM_BY,
        SCROLL_BY
    }

    public CameraUpdateType type;
    public CameraPosition cameraPosition;
    public LatLng latLng;
    public float zoom;
    public LatLngBounds bounds;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    /** The zoom change of ZOOM_BY. */
    public float zoomAmount;
    /** The screen point a ZOOM_BY keeps in place; null for the map center. */
    public Point focus;
    public float xPixel;
    public float yPixel;

    public CameraUpdateMessage(CameraUpdateType type) {
        this.type = type;
    }
}
