/*
 * Declares the map controller's calls on the engine's indoor layer: attaching to an engine,
 * turning indoor display on or off, choosing floors by number, name or id, and tuning highlights,
 * mask colour and entrance zoom.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import java.util.List;

/**
 * The engine's indoor map layer as the map controller reaches it.
 */
public interface IMTIndoorOverlay {
    void initJNIInstance(long enginePtr);

    /**
     * In MTIndoorOverlay, remove clears the engine pointer and also turns indoor display off.
     */
    void remove();

    void setIndoorEnabled(boolean enabled);

    void setIndoorEnabled(boolean enabled, boolean animated);

    boolean isIndoorEnabled();

    void queryIndoorState();

    void setIndoorQueryBox(float left, float top, float right, float bottom);

    void setIndoorFloor(int floor);

    void setIndoorFloor(String buildingId, String floorName, int floorNum);

    void setIndoorFloorWithID(String buildingId, String floorId);

    void setIndoorHighlightPreference(List<String> preferenceList);

    void setIndoorHighlightEnabled(boolean enabled);

    void setVisibleIndoorPoiList(String buildingId, String properties);

    boolean showIndoorOverview(String buildingId);

    void showFallbackFloor(String cityAdcode);

    void setIndoorMaskColor(int color);

    void setIndoorEntranceZoomLevel(double level);

    double getIndoorEntranceZoomLevel();
}
