package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.List;

/**
 * Stand-in: the engine's line (a native renderer, not rebuilt). It keeps its options, the part of
 * it shown and whether its text shows; it draws nothing.
 */
public class MTPolyline extends MTOverlay implements IMTPolyline {

    public final PolylineOptions options;
    public float displayPart = 1.0f;
    public boolean textVisible = true;

    public MTPolyline(PolylineOptions options) {
        this.options = options;
    }

    @Override
    public PolylineOptions getOptions(PolylineOptions into) {
        if (into == null) {
            return options;
        }
        return into.addAll(options.getPoints()).width(options.getWidth()).globalId(options.getGlobalId());
    }

    @Override
    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    @Override
    public float getWidth() {
        return options.getWidth();
    }

    @Override
    public int getColor() {
        return options.getColor();
    }

    /** The part of the line shown, -1 to 1 (a negative part is measured from the line's end). */
    public void setDisplayPart(float part, boolean animate) {
        displayPart = part;
    }

    public void setTextVisibility(boolean visible) {
        textVisible = visible;
    }
}
