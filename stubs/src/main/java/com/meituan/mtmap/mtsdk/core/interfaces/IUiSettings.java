package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.*;


/** Map renderer stand-in (not rebuilt): what UiSettings hands its calls to. */
public interface IUiSettings {
    boolean isDoubleTapGesturesEnabled();
    void setDoubleTapGesturesEnabled(boolean enabled);
    boolean isRotateGesturesEnabled();
    void setRotateGesturesEnabled(boolean enabled);
    boolean isScrollGesturesEnabled();
    void setScrollGesturesEnabled(boolean enabled);
    boolean isTiltGesturesEnabled();
    void setTiltGesturesEnabled(boolean enabled);
    boolean isZoomGesturesEnabled();
    void setZoomGesturesEnabled(boolean enabled);
    boolean isAllGesturesEnabled();
    void setAllGesturesEnabled(boolean enabled);
    boolean isLogoEnabled();
    void setLogoEnabled(boolean enabled);
    void setLogoPosition(int position);
    void setLogoMargins(int left, int top, int right, int bottom);
    void setMyLocationButtonEnabled(boolean enabled);
    boolean isMyLocationButtonEnabled();
    boolean isZoomControlsEnabled();
    void setZoomControlsEnabled(boolean enabled);
    void setZoomControlsPosition(int position);
    void setZoomControlsMargins(int left, int top, int right, int bottom);
    boolean isIndoorControlsEnabled();
    void setIndoorControlsEnabled(boolean enabled);
    void setIndoorControlsPosition(int position);
    void setIndoorControlsMargins(int left, int top, int right, int bottom);
    boolean isCompassEnable();
    void setCompassEnable(boolean enabled);
    void setCompassPosition(int position);
    void setCompassMargins(int left, int top, int right, int bottom);
    boolean isTwoFingerClickEnabled();
    void setTwoFingerClickEnabled(boolean enabled);
    boolean isScaleControlsEnabled();
    void setScaleControlsEnabled(boolean enabled);
    void setScaleControlsPosition(int position);
    void setScaleControlsMargins(int left, int top, int right, int bottom);
    void setGestureScaleByMapCenter(boolean enabled);
}
