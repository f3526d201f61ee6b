/*
 * Declares the map operations a map API call can reach. Every method returns void and takes the
 * call's MsiContext, which names the calling view (container, viewId and pageId, as BaseMapApi
 * reads them), so any answer has to go back through that context. translateMapMarker is the only
 * one that also takes a MapParam. No method here carries CheckEmbed, so any waiting for an
 * unembedded view is decided by the implementing class.
 */
package com.meituan.msi.lib.map.api.interfaces;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapParam;

/**
 * The map component's API operations, one a map API call (MapApiImpl routes each to the calling
 * view's MsiMapView).
 */
public interface MapApi {
    void setMapStyleColor(MsiContext msiContext);

    void setMapCenterOffset(MsiContext msiContext);

    /**
     * Pairs with stopMoveAlong, a separate operation on the same view.
     */
    void moveAlong(MsiContext msiContext);

    void cancelCameraAnimation(MsiContext msiContext);

    void takeSnapshot(MsiContext msiContext);

    void addRipples(MsiContext msiContext);

    void setSymbolScene(MsiContext msiContext);

    void removePolylines(MsiContext msiContext);

    /**
     * Getters such as this one return nothing, so the value they read has to be answered through
     * the context.
     */
    void getMapScale(MsiContext msiContext);

    void selectMarkers(MsiContext msiContext);

    void getRichTextDimensions(MsiContext msiContext);

    /**
     * A separate operation from addMarkers; the two are distinct entries that an implementation
     * must route on its own.
     */
    void addMapMarkers(MsiContext msiContext);

    void addMapLines(MsiContext msiContext);

    void getMapRotate(MsiContext msiContext);

    void getMapRegion(MsiContext msiContext);

    void updateLocation(MsiContext msiContext);

    void showFallbackFloor(MsiContext msiContext);

    void pointsInRegion(MsiContext msiContext);

    void queryStableScreenPOIs(MsiContext msiContext);

    void addGroundOverlay(MsiContext msiContext);

    void addImageSource(MsiContext msiContext);

    void getMTMapOptions(MsiContext msiContext);

    void addMapHeatOverlays(MsiContext msiContext);

    void removeGroundOverlay(MsiContext msiContext);

    void removePolygons(MsiContext msiContext);

    void addMapScreenLocationPoints(MsiContext msiContext);

    void closeWeather(MsiContext msiContext);

    void setIndoorHighlightPreference(MsiContext msiContext);

    void getMapOptions(MsiContext msiContext);

    void getUserLocation(MsiContext msiContext);

    void setVisibleIndoorPoiProperties(MsiContext msiContext);

    void setBoundary(MsiContext msiContext);

    void setScaleEnabled(MsiContext msiContext);

    void addDynamicMapGeoJSON(MsiContext msiContext);

    void configWeather(MsiContext msiContext);

    void removeHeatOverlays(MsiContext msiContext);

    void setCamera(MsiContext msiContext);

    void updateGroundOverlay(MsiContext msiContext);

    /**
     * Pairs with destroyScreenEffect; both act only on the view that the context names.
     */
    void createScreenEffect(MsiContext msiContext);

    void destroyScreenEffect(MsiContext msiContext);

    void removeCircles(MsiContext msiContext);

    void removeDynamicMapFeatures(MsiContext msiContext);

    /**
     * Gets the call's MapParam as well as the context, unlike every other operation, so callers
     * must parse it before the call.
     */
    void translateMapMarker(MapParam mapParam, MsiContext msiContext);

    void configScale(MsiContext msiContext);

    void setMapLocMarkerIcon(MsiContext msiContext);

    void removeRipples(MsiContext msiContext);

    void eraseTo(MsiContext msiContext);

    void includeMapPoints(MsiContext msiContext);

    /**
     * The singular form; toScreenLocations is a separate operation for several points.
     */
    void toScreenLocation(MsiContext msiContext);

    void addArc(MsiContext msiContext);

    void getMapCenterLocation(MsiContext msiContext);

    void addUIButtonCollisions(MsiContext msiContext);

    void executeDynamicMapScript(MsiContext msiContext);

    void addMarkers(MsiContext msiContext);

    void toScreenLocations(MsiContext msiContext);

    void clear(MsiContext msiContext);

    void createDynamicMap(MsiContext msiContext);

    void updateDynamicMapFeatures(MsiContext msiContext);

    /**
     * resetMaxFps is the separate operation that undoes this setting.
     */
    void setMaxFps(MsiContext msiContext);

    void removeMapMarkers(MsiContext msiContext);

    void setScalePosition(MsiContext msiContext);

    void setMTMapOptions(MsiContext msiContext);

    void removeLines(MsiContext msiContext);

    /**
     * Like the other getters it returns void, so its result has to be answered later through the
     * context.
     */
    void getDynamicMapFeaturesAsync(MsiContext msiContext);

    void setRegion(MsiContext msiContext);

    void setLogoScaleDisplayMode(MsiContext msiContext);

    void getAllOverlays(MsiContext msiContext);

    void mtCameraForBounds(MsiContext msiContext);

    void stopMoveAlong(MsiContext msiContext);

    void setMapStyle(MsiContext msiContext);

    void addFlowLine(MsiContext msiContext);

    /**
     * A separate operation from removeAllDynamicGeoJSON, marked by its own name as the synchronous
     * variant.
     */
    void removeAllDynamicGeoJSONSync(MsiContext msiContext);

    void moveToMapLocation(MsiContext msiContext);

    void addMapPolygons(MsiContext msiContext);

    void fromScreenLocations(MsiContext msiContext);

    /**
     * A separate operation from resume; both exist as their own entries.
     */
    void mapResumeEvent(MsiContext msiContext);

    void resume(MsiContext msiContext);

    void refreshMarker(MsiContext msiContext);

    /**
     * The singular form; fromScreenLocations handles several points.
     */
    void fromScreenLocation(MsiContext msiContext);

    void removeMapScreenLocationPoints(MsiContext msiContext);

    void mtSelectPoisOfIndoorId(MsiContext msiContext);

    void resetMaxFps(MsiContext msiContext);

    void addPolylines(MsiContext msiContext);

    void updatePolylines(MsiContext msiContext);

    void removeDynamicMapResources(MsiContext msiContext);

    void setIndoorFloorNumberWithID(MsiContext msiContext);

    void setIndoorOverView(MsiContext msiContext);

    void removeAllDynamicGeoJSON(MsiContext msiContext);

    void setIndoorHighlightEnabled(MsiContext msiContext);

    void addDynamicMapResources(MsiContext msiContext);

    void removeDynamicMap(MsiContext msiContext);

    void addMapCircles(MsiContext msiContext);

    void meterPerPixel(MsiContext msiContext);

    void setIndoorFloor(MsiContext msiContext);

    void removeArc(MsiContext msiContext);

    void fitElement(MsiContext msiContext);

    /**
     * Like every operation here, it finds its map only through the context, so a context without a
     * map view leaves nothing to act on.
     */
    void cameraForScreenRegion(MsiContext msiContext);
}
