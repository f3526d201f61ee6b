package com.sankuai.meituan.mapsdk.maps.model;

/**
 * What an image laid over the map is made from: the image, the bounds it covers and its
 * opacity; each setter returns the options for chaining.
 */
public class GroundOverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float alpha = 1f;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public GroundOverlayOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }
}
