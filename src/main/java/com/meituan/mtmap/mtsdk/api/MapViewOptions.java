/*
 * Holds the settings a map view starts with. They are set either in code, through setters that
 * return this for chaining, or read from a layout by createFromAttributes. createFromAttributes
 * fills a fresh instance from the mtmapsdk_mapView styleable. It builds a camera only when the
 * location attribute parses to a LatLng, and it recycles the TypedArray in a finally block. Field
 * initializers are the defaults for instances built in code. The XML path passes its own defaults,
 * which differ for scale controls (false there) and the my-location button (true there).
 */
package com.meituan.mtmap.mtsdk.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.utils.MapUtils;

/***
 * 地图的所有初始化属性, 地图能设定的都应该在这里
 */
public class MapViewOptions {

    /**
     * False unless set in code or by the renderTextureMode attribute.
     */
    private boolean textureView;

    /**
     * Stays null unless set in code or built from a parsable location attribute.
     */
    private CameraPosition camera;

    private boolean compassEnabled = false;

    private boolean indoorControlEnabled = false;

    // @Gravity
    private int logoPosition = Gravity.START | Gravity.BOTTOM;

    /**
     * Default style name; getMapStyleName also falls back to it when this field has been set to
     * null.
     */
    private String mapStyleName = Map.MapType.Light;

    private boolean rotateGesturesEnabled = true;

    private boolean scaleControlsEnabled = true;

    private boolean scrollGesturesEnabled = true;

    private boolean tiltGesturesEnabled = true;

    // 地图我的位置按钮
    private boolean myLocationButtonEnabled = false;

    private boolean zoomControlsEnabled = true;

    private boolean zoomGesturesEnabled = true;

    /**
     * Not read by createFromAttributes; only platForm(String) changes it from its initial value.
     */
    private String platForm = "native";

    /**
     * @param context context used to resolve the attributes.
     * @param attrSet attributes from the mapview xml; the parsed values are filled into {@link MapViewOptions}.
     * @return {@link MapViewOptions}
     */
    public static MapViewOptions createFromAttributes(@NonNull Context context, @Nullable AttributeSet attrSet) {
        MapViewOptions mapViewOptions = new MapViewOptions();

        // Both the default style attribute and the default style resource are 0, so values come
        // only from attrSet and the theme.
        TypedArray typedArray = context.obtainStyledAttributes(attrSet, R.styleable.mtmapsdk_mapView, 0, 0);

        try {

            mapViewOptions.textureView(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_renderTextureMode, false));

            String locationStr = typedArray.getString(R.styleable.mtmapsdk_mapView_mtmapsdk_location);
            // When strToLatlng returns null, no camera is set, and the zoom, bearing and tilt
            // attributes are not read at all.
            LatLng location = MapUtils.strToLatlng(locationStr);
            if (location != null) {
                // Missing values fall back to zoom 10, bearing 0 and tilt 0. For example, a layout
                // giving only a location yields a camera at that point with zoom 10, bearing 0 and
                // tilt 0.
                float zoom = typedArray.getFloat(R.styleable.mtmapsdk_mapView_mtmapsdk_zoom_level, 10.0f);
                float zoomBearing = typedArray.getFloat(R.styleable.mtmapsdk_mapView_mtmapsdk_bearing, 0f);
                float zoomTilt = typedArray.getFloat(R.styleable.mtmapsdk_mapView_mtmapsdk_tilt, 0f);
                CameraPosition camera = new CameraPosition.Builder()
                        .target(location)
                        .zoom(zoom)
                        .bearing(zoomBearing)
                        .tilt(zoomTilt)
                        .build();
                mapViewOptions.camera(camera);
            }
            mapViewOptions.compassEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_compass_enabled, false));
            // Falls back to START | BOTTOM, the same value as the field default.
            mapViewOptions.logoPosition(typedArray.getInt(R.styleable.mtmapsdk_mapView_mtmapsdk_logo_position, Gravity.START | Gravity.BOTTOM));
            // An absent attribute gives null here, which overwrites the Light default;
            // getMapStyleName turns it back into Light when read.
            mapViewOptions.mapStyleName(typedArray.getString(R.styleable.mtmapsdk_mapView_mtmapsdk_map_style_name));
            mapViewOptions.rotateGesturesEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_rotate_gestures_enabled, true));
            // Defaults to false here although the field starts as true, so options from XML and
            // from code differ unless the attribute is given.
            mapViewOptions.scaleControlsEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_scale_controls_enabled, false));
            mapViewOptions.scrollGesturesEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_scrollGesturesEnabled, true));
            mapViewOptions.tiltGesturesEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_tilt_gestures_enabled, true));
            // Defaults to true here although the field starts as false, the reverse of the
            // scale-controls case.
            mapViewOptions.myLocationButtonEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_my_location_button_enabled, true));
            mapViewOptions.zoomControlsEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_zoom_controls_enabled, true));
            mapViewOptions.zoomGesturesEnabled(typedArray.getBoolean(R.styleable.mtmapsdk_mapView_mtmapsdk_zoom_gestures_enabled, true));
        } finally {
            // Recycling in finally returns the TypedArray even if a read or the camera build
            // throws.
            typedArray.recycle();
        }
        return mapViewOptions;
    }

    public MapViewOptions() {

    }

    public boolean isTextureView() {
        return textureView;
    }

    /**
     * Returns this so that option setters can be chained on one instance.
     */
    public MapViewOptions textureView(boolean textureView) {
        this.textureView = textureView;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public MapViewOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public MapViewOptions compassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        return this;
    }

    public boolean isIndoorControlEnabled() {
        return indoorControlEnabled;
    }

    /**
     * Unlike the other setters, this returns nothing and so cannot be chained.
     * createFromAttributes never sets it.
     */
    public void setIndoorControlEnabled(boolean indoorControlEnabled) {
        this.indoorControlEnabled = indoorControlEnabled;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public MapViewOptions logoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
        return this;
    }

    public String getMapStyleName() {
        // Replaces a null name with Light and stores it back, so this getter never returns null.
        if (mapStyleName == null) {
            mapStyleName = Map.MapType.Light;
        }
        return mapStyleName;
    }

    /**
     * Accepts null; the null is resolved to Light only when getMapStyleName is read.
     */
    public MapViewOptions mapStyleName(String mapStyleName) {
        this.mapStyleName = mapStyleName;
        return this;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public MapViewOptions rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        return this;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public MapViewOptions scaleControlsEnabled(boolean scaleControlsEnabled) {
        this.scaleControlsEnabled = scaleControlsEnabled;
        return this;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public MapViewOptions scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        return this;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public MapViewOptions tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        return this;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public MapViewOptions myLocationButtonEnabled(boolean myLocationButtonEnabled) {
        this.myLocationButtonEnabled = myLocationButtonEnabled;
        return this;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public MapViewOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public MapViewOptions zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        return this;
    }

    public String getPlatForm() {
        return platForm;
    }

    public MapViewOptions platForm(String platForm) {
        this.platForm = platForm;
        return this;
    }

}
