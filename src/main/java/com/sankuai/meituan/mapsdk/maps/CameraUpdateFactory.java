/*
 * Each factory method makes a CameraUpdateMessage of one type, fills only the fields that type
 * reads and wraps the message in a CameraUpdate. The fields a type doesn't use keep their
 * defaults, so whatever applies the update must switch on the type before reading zoom, latLng or
 * bounds.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage.CameraUpdateType;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/** Makes the camera updates a map applies. */
public final class CameraUpdateFactory {
    /**
     * The class has only static factories, so it is never instantiated.
     */
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CameraUpdateMessage message = new CameraUpdateMessage(CameraUpdateType.NEW_CAMERA_POSITION);
        message.cameraPosition = position;
        return new CameraUpdate(message);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        CameraUpdateMessage message = new CameraUpdateMessage(CameraUpdateType.NEW_LATLNG);
        message.latLng = latLng;
        return new CameraUpdate(message);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        CameraUpdateMessage message = new CameraUpdateMessage(CameraUpdateType.NEW_LATLNG_ZOOM);
        message.latLng = latLng;
        message.zoom = zoom;
        return new CameraUpdate(message);
    }

    /** Fits the bounds into the map with the same padding (pixels) on every side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // A padding of 50 puts 50 px on all four sides, but the update is still typed
        // NEW_LATLNG_BOUNDS rather than the rect type.
        return newLatLngBounds(CameraUpdateType.NEW_LATLNG_BOUNDS, bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the map with a padding (pixels) for each side. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return newLatLngBounds(CameraUpdateType.NEW_LATLNG_BOUNDS_RECT, bounds, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    /**
     * This shared builder takes its arguments in left, right, top, bottom order, which is not the
     * left, top, right, bottom order common on Android, so callers must keep to it.
     */
    private static CameraUpdate newLatLngBounds(CameraUpdateType type, LatLngBounds bounds, int left, int right, int top, int bottom) {
        CameraUpdateMessage message = new CameraUpdateMessage(type);
        message.bounds = bounds;
        message.paddingLeft = left;
        message.paddingRight = right;
        message.paddingTop = top;
        message.paddingBottom = bottom;
        return new CameraUpdate(message);
    }

    public static CameraUpdate zoomIn() {
        // zoomIn and zoomOut carry no amount; the size of the step is left to whatever applies the
        // update.
        return new CameraUpdate(new CameraUpdateMessage(CameraUpdateType.ZOOM_IN));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(new CameraUpdateMessage(CameraUpdateType.ZOOM_OUT));
    }

    /**
     * An absolute level, unlike zoomIn and zoomOut, which are relative to the current camera.
     */
    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdateMessage message = new CameraUpdateMessage(CameraUpdateType.ZOOM_TO);
        message.zoom = zoom;
        return new CameraUpdate(message);
    }
}
