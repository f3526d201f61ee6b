/*
 * A mutable set of marker settings with chained setters and plain getters. Anchor starts at (0.5,
 * 1.0), alpha at 1, and the visible, infoWindowEnable and viewInfoWindow flags start true. Other
 * fields start null, 0 or false, and no setter validates its input.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What a marker added to the map is made from; each setter returns the options for chaining.
 */
public class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String iconRichText;
    /**
     * anchorU stays 0.5 and anchorV stays 1.0 until anchor() replaces both at once.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private String title;
    private String snippet;
    /**
     * Stored as given; values outside 0..1 are not clamped.
     */
    private float alpha = 1.0f;
    private boolean draggable;
    private boolean visible = true;
    private float rotateAngle;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    /**
     * infoWindowEnable and infoWindowAlwaysShow are independent flags; nothing here stops
     * always-show being true while the window is disabled.
     */
    private boolean infoWindowEnable = true;
    private boolean infoWindowAlwaysShow;
    private boolean viewInfoWindow = true;
    private String globalId;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Storing rich text leaves icon unchanged, and the reverse, so both can be set at once.
     */
    public MarkerOptions iconRichText(String iconRichText) {
        this.iconRichText = iconRichText;
        return this;
    }

    public String getIconRichText() {
        return iconRichText;
    }

    /**
     * There is no setter for u or v alone.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MarkerOptions rotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    /**
     * Unlike the other setters this one is named with set, but it still returns the options, so
     * chaining works; X and Y are set independently and both start at 0.
     */
    public MarkerOptions setInfoWindowOffsetX(int offsetX) {
        this.infoWindowOffsetX = offsetX;
        return this;
    }

    public MarkerOptions setInfoWindowOffsetY(int offsetY) {
        this.infoWindowOffsetY = offsetY;
        return this;
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public MarkerOptions infoWindowAlwaysShow(boolean alwaysShow) {
        this.infoWindowAlwaysShow = alwaysShow;
        return this;
    }

    public boolean isInfoWindowAlwaysShow() {
        return infoWindowAlwaysShow;
    }

    public MarkerOptions viewInfoWindow(boolean viewInfoWindow) {
        this.viewInfoWindow = viewInfoWindow;
        return this;
    }

    public boolean isViewInfoWindow() {
        return viewInfoWindow;
    }

    /**
     * Null until set; the value is stored without checks for emptiness or uniqueness.
     */
    public MarkerOptions globalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public String getGlobalId() {
        return globalId;
    }
}
