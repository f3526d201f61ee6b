/*
 * Mutable start-up settings with chained setters that each return the same object. Paired values
 * are set in one call, such as width with height, the four paddings, and target bounds with their
 * fit mode. Only the coordinate type is kept non-null; other setters store null as given. No
 * setter checks ranges.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;

/**
 * How a map view starts: its first camera, coordinate system, zoom scale, size and paddings, map
 * style and the bounds the camera is kept in. Unset values are null, 0 or false; the coordinate
 * system defaults to GCJ02 and the base map to VECTOR.
 */
public class MapViewOptions {

    /** The base map's tile source; the value is the engine's code for it. */
    public enum BasemapSourceType {
        VECTOR(0),
        SATELLITE(1);

        private final int value;

        BasemapSourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private CameraPosition cameraPosition;
    /**
     * GCJ02 at start, and setCoordinateType maps null back to it.
     */
    private CoordinateType coordinateType = CoordinateType.GCJ02;
    private ZoomMode zoomMode;
    /**
     * VECTOR at start, but unlike the coordinate type, setting null stores null.
     */
    private BasemapSourceType basemapSourceType = BasemapSourceType.VECTOR;
    /**
     * Width and height stay 0 until setMapSize sets both.
     */
    private int mapWidth;
    private int mapHeight;
    private int cameraPaddingLeft;
    private int cameraPaddingTop;
    private int cameraPaddingRight;
    private int cameraPaddingBottom;
    private String customMapStylePath;
    private String mapStyleColor;
    private String businessTag;
    private boolean overseasMapEnabled;
    /**
     * The only boolean here that starts true.
     */
    private boolean mapAnimationEnabled = true;
    private LatLngBounds latLngBounds;
    /**
     * This field and restrictBoundsFitMode change only together, through setBoundsForCameraTarget.
     */
    private LatLngBounds boundsForCameraTarget;
    private RestrictBoundsFitMode restrictBoundsFitMode;
    /**
     * DEFAULT at start; setEngineMode(null) stores null.
     */
    private EngineMode engineMode = EngineMode.DEFAULT;
    private String localMapStyleRes;
    private boolean optimizeInitScheduling;
    private String reuseEngineTag;

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public MapViewOptions setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        return this;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public MapViewOptions setCoordinateType(CoordinateType coordinateType) {
        // Because null becomes GCJ02, getCoordinateType never returns null.
        this.coordinateType = coordinateType == null ? CoordinateType.GCJ02 : coordinateType;
        return this;
    }

    public ZoomMode getZoomMode() {
        return zoomMode;
    }

    public MapViewOptions setZoomMode(ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
        return this;
    }

    public BasemapSourceType getBasemapSourceType() {
        return basemapSourceType;
    }

    public MapViewOptions setBasemapSourceType(BasemapSourceType basemapSourceType) {
        this.basemapSourceType = basemapSourceType;
        return this;
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    /**
     * Both values are stored as given; zero or negative sizes are accepted.
     */
    public MapViewOptions setMapSize(int width, int height) {
        this.mapWidth = width;
        this.mapHeight = height;
        return this;
    }

    public int getCameraPaddingLeft() {
        return cameraPaddingLeft;
    }

    public int getCameraPaddingTop() {
        return cameraPaddingTop;
    }

    public int getCameraPaddingRight() {
        return cameraPaddingRight;
    }

    public int getCameraPaddingBottom() {
        return cameraPaddingBottom;
    }

    /**
     * Arguments go left, top, right, bottom, the same order as the four getters.
     */
    public MapViewOptions setCameraPadding(int left, int top, int right, int bottom) {
        this.cameraPaddingLeft = left;
        this.cameraPaddingTop = top;
        this.cameraPaddingRight = right;
        this.cameraPaddingBottom = bottom;
        return this;
    }

    public String getCustomMapStylePath() {
        return customMapStylePath;
    }

    public MapViewOptions setCustomMapStylePath(String customMapStylePath) {
        this.customMapStylePath = customMapStylePath;
        return this;
    }

    public String getMapStyleColor() {
        return mapStyleColor;
    }

    public MapViewOptions setMapStyleColor(String mapStyleColor) {
        this.mapStyleColor = mapStyleColor;
        return this;
    }

    public String getBusinessTag() {
        return businessTag;
    }

    public MapViewOptions setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
        return this;
    }

    public boolean isOverseasMapEnabled() {
        return overseasMapEnabled;
    }

    public MapViewOptions setOverseasMapEnabled(boolean overseasMapEnabled) {
        this.overseasMapEnabled = overseasMapEnabled;
        return this;
    }

    public boolean isMapAnimationEnabled() {
        return mapAnimationEnabled;
    }

    public MapViewOptions setMapAnimationEnabled(boolean mapAnimationEnabled) {
        this.mapAnimationEnabled = mapAnimationEnabled;
        return this;
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }

    /**
     * Stored separately from boundsForCameraTarget; setting one leaves the other unchanged.
     */
    public MapViewOptions setLatLngBounds(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
        return this;
    }

    public LatLngBounds getBoundsForCameraTarget() {
        return boundsForCameraTarget;
    }

    /** DEFAULT unless set: the view gets an engine of its own. */
    public EngineMode getEngineMode() {
        return engineMode;
    }

    public MapViewOptions setEngineMode(EngineMode engineMode) {
        this.engineMode = engineMode;
        return this;
    }

    public RestrictBoundsFitMode getRestrictBoundsFitMode() {
        return restrictBoundsFitMode;
    }

    /** Keeps the camera's target inside bounds, fitted as the mode says. */
    public MapViewOptions setBoundsForCameraTarget(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        // Both are stored as given, so a mode can be stored with null bounds and the reverse.
        this.boundsForCameraTarget = bounds;
        this.restrictBoundsFitMode = mode;
        return this;
    }

    /** The name of a style bundled with the app, null for none. */
    public String getLocalMapStyleRes() {
        return localMapStyleRes;
    }

    public MapViewOptions setLocalMapStyleRes(String localMapStyleRes) {
        this.localMapStyleRes = localMapStyleRes;
        return this;
    }

    /** Whether the engine may start rendering before the first frame blocks the view's set-up. */
    public boolean getOptimizeInitScheduling() {
        // The getter is named with get, not is, though it returns a boolean.
        return optimizeInitScheduling;
    }

    public MapViewOptions setOptimizeInitScheduling(boolean optimizeInitScheduling) {
        this.optimizeInitScheduling = optimizeInitScheduling;
        return this;
    }

    /** Views with the same map key and tag share one engine in REUSE mode. */
    public String getReuseEngineTag() {
        return reuseEngineTag;
    }

    /**
     * The tag is stored whatever the engine mode is; nothing here ties it to REUSE.
     */
    public MapViewOptions setReuseEngineTag(String reuseEngineTag) {
        this.reuseEngineTag = reuseEngineTag;
        return this;
    }
}
