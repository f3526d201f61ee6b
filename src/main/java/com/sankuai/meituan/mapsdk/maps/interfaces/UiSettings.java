/*
 * A contract for one map's on-screen widgets and gesture switches, mostly as is/set pairs; the
 * maps-package UiSettings wrapper holds one as its delegate and forwards only the zoom and scale
 * control switches to it.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.PointD;

/**
 * The map's widget (logo, scale, compass, zoom and indoor controls) and gesture switches.
 */
public interface UiSettings {
    boolean isIndoorControlsEnabled();

    boolean isScaleControlsEnabled();

    boolean isZoomControlsEnabled();

    boolean isCompassEnabled();

    boolean isLogoEnabled();

    void reloadWidget();

    void setScaleControlsEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    int getLogoPosition();

    PointD getLogoAndScaleOffset();

    void hideLogo();

    void setLogoEnabled(boolean enabled);

    void setLogoPosition(int anchor);

    /**
     * Takes an anchor plus pixel offsets and insets, where setLogoPosition takes only the anchor.
     */
    void setLogoPositionWithMargin(int anchor, int xPixel, int yPixel, int xInsetPixel, int yInsetPixel);

    void setLogoScaleDisplayMode(int mode);

    void setLogoScalePosition(int gravity, int x, int y, int inset_x, int inset_y);

    void setScaleViewPosition(int gravity);

    void setScaleTextAlignment(int alignment);

    void setCompassEnabled(boolean enabled);

    void setCompassPosition(int gravity);

    /**
     * Margins here go left, right, top, bottom, while the indoor and zoom control margin setters
     * below take left, top, right, bottom.
     */
    void setCompassMargins(int left, int right, int top, int bottom);

    boolean isScrollGesturesEnabled();

    boolean isZoomGesturesEnabled();

    boolean isTiltGesturesEnabled();

    boolean isRotateGesturesEnabled();

    /**
     * A single switch over all gestures beside the four per-gesture switches; how the two interact
     * is left to the implementation.
     */
    boolean isAllGesturesEnabled();

    void setAllGesturesEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    boolean isInertiaScaleEnabled();

    void setInertiaScaleEnabled(boolean enabled);

    /**
     * Its setter is named setGestureScaleByMapCenter, not setScaleByMapCenter.
     */
    boolean isScaleByMapCenter();

    void setGestureScaleByMapCenter(boolean enabled);

    void setIndoorControlsEnabled(boolean enabled);

    void setIndoorControlsPosition(int gravity);

    void setIndoorControlsMargins(int left, int top, int right, int bottom);

    int getZoomPosition();

    void setZoomPosition(int position);

    void setZoomControlsMargins(int left, int top, int right, int bottom);
}
