package com.sankuai.meituan.mapsdk.mt.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the engine's indoor map layer (a native renderer, not rebuilt). It keeps the indoor
 * settings the map code sets and reads back; it has no building data, so no building is focused
 * and queries report nothing.
 */
public class MTIndoorOverlay implements IMTIndoorOverlay {

    public long enginePtr;
    public boolean enabled;
    public boolean highlightEnabled;
    public final float[] queryBox = new float[4];
    public int floor;
    public String buildingId;
    public String floorName;
    public String floorId;
    public String fallbackCityAdcode;
    public final List<String> highlightPreference = new ArrayList<>();
    public String visiblePoiBuildingId;
    public String visiblePoiProperties;
    public int maskColor;
    public double entranceZoomLevel = 16.0;

    @Override
    public void initJNIInstance(long enginePtr) {
        this.enginePtr = enginePtr;
    }

    @Override
    public void remove() {
        enginePtr = 0L;
        enabled = false;
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setIndoorEnabled(boolean enabled, boolean animated) {
        this.enabled = enabled;
    }

    @Override
    public boolean isIndoorEnabled() {
        return enabled;
    }

    /** The state is reported through the indoor listener; with no building data there is none. */
    @Override
    public void queryIndoorState() {
    }

    @Override
    public void setIndoorQueryBox(float left, float top, float right, float bottom) {
        queryBox[0] = left;
        queryBox[1] = top;
        queryBox[2] = right;
        queryBox[3] = bottom;
    }

    @Override
    public void setIndoorFloor(int floor) {
        this.floor = floor;
    }

    @Override
    public void setIndoorFloor(String buildingId, String floorName, int floorNum) {
        this.buildingId = buildingId;
        this.floorName = floorName;
        this.floor = floorNum;
    }

    @Override
    public void setIndoorFloorWithID(String buildingId, String floorId) {
        this.buildingId = buildingId;
        this.floorId = floorId;
    }

    @Override
    public void setIndoorHighlightPreference(List<String> preferenceList) {
        highlightPreference.clear();
        if (preferenceList != null) {
            highlightPreference.addAll(preferenceList);
        }
    }

    @Override
    public void setIndoorHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public void setVisibleIndoorPoiList(String buildingId, String properties) {
        visiblePoiBuildingId = buildingId;
        visiblePoiProperties = properties;
    }

    /** There is no building data to show an overview of. */
    @Override
    public boolean showIndoorOverview(String buildingId) {
        return false;
    }

    @Override
    public void showFallbackFloor(String cityAdcode) {
        fallbackCityAdcode = cityAdcode;
    }

    @Override
    public void setIndoorMaskColor(int color) {
        maskColor = color;
    }

    @Override
    public void setIndoorEntranceZoomLevel(double level) {
        entranceZoomLevel = level;
    }

    @Override
    public double getIndoorEntranceZoomLevel() {
        return entranceZoomLevel;
    }
}
