/*
 * A thin facade over one IMTMap: every method shown passes its arguments straight to the
 * implementation held in map and returns what it returns, keeping no state of its own. Camera
 * moves, zoom reads, markers, listeners and UI settings therefore behave as that implementation
 * decides, and app code that needs more than these calls can reach the implementation through the
 * public field. The nested interfaces are the callback types that the listener setters and other
 * map calls take.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapAoi;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPoint;

/**
 * The map a map view shows, as the app's code uses it; each call is handed to the map
 * implementation. The nested types are the callbacks the map engine reports through.
 */
public class MTMap {

    /**
     * Set once in the constructor and never reassigned, so a facade stays bound to the same
     * implementation for its whole life; the constructor takes it as given, so a null here only
     * shows up as an exception at the first forwarded call.
     */
    public final IMTMap map;

    public MTMap(IMTMap map) {
        this.map = map;
    }

    /**
     * The CameraUpdate is handed on unchanged; how it is applied is left to the implementation.
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        map.moveCamera(cameraUpdate);
    }

    /**
     * Read from the implementation on every call with nothing cached here, so two calls can differ
     * if the camera moved between them.
     */
    public float getZoomLevel() {
        return map.getZoomLevel();
    }

    public void setMapType(int type) {
        map.setMapType(type);
    }

    public void setCameraCenterProportion(float x, float y) {
        map.setCameraCenterProportion(x, y);
    }

    public void clear() {
        map.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        return map.addMarker(options);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        map.setOnCameraChangeListener(listener);
    }

    /**
     * Setting and adding a map-loaded listener are two separate calls to the implementation; how
     * each treats listeners registered earlier is decided there.
     */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        map.setOnMapLoadedListener(listener);
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        map.addOnMapLoadedListener(listener);
    }

    /**
     * Returns the maps-package UiSettings wrapper, which forwards its zoom and scale switches to
     * the engine's settings but keeps the my-location button switch in its own field.
     */
    public UiSettings getUiSettings() {
        return map.getUiSettings();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /**
     * Base of OnCameraChangeExtraListener, 2 and 3, which add overloads carrying wasAdmin and the
     * gesture type; an implementor of those must still supply these two methods.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnIndoorChangeListener {
        void onIndoorBuildingFocused(IndoorBuilding building);

        void onIndoorLevelActivated(IndoorBuilding building);

        void onIndoorBuildingDeactivated();
    }

    /**
     * Extended by OnInfoWindowClickedListener and OnInfoWindowClickedWithComponentListener, so
     * implementors of either must also provide both methods here.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    /** An info-window listener whose answers tell whether the click was taken. */
    public interface OnInfoWindowClickedListener extends OnInfoWindowClickListener {
        boolean onInfoWindowClicked(Marker marker);

        boolean onInfoWindowClickedLocation(int width, int height, int x, int y);
    }

    /** An info-window listener told which component of the window was clicked. */
    public interface OnInfoWindowClickedWithComponentListener extends OnInfoWindowClickListener {
        void onInfoWindowClickedWithComponent(Marker marker, String component);
    }

    public interface OnLocationIconClickListener {
        void onLocationIconClick();
    }

    public interface OnMapAoiClickListener {
        void onMapAoiClick(MapAoi mapAoi, LatLng latLng);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapMaskClickListener {
        void onMapMaskClick();
    }

    public interface OnMapPoiClickListener {
        void onMapPoiClick(MapPoi mapPoi);
    }

    /**
     * Declares no methods, so implementing it adds no obligations.
     */
    public interface OnMapRenderCallback {
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMapStableMainThreadListener {
        void onMapGestureStableMainThread();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMarkerSelectChangeListener {
        void onSelected(Marker marker);

        void onDeselected(Marker marker);
    }

    public interface OnPOIsStableListener {
        void onPOIsStable(int taskId, String tag, boolean isVectorTask);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface OnRenderThreadMapLoadedListener {
        void onRenderThreadMapLoaded();
    }

    public interface OnScreenLocationPointClickListener {
        void onScreenLocationPointClick(ScreenLocationPoint point, LatLng latLng);
    }
}
