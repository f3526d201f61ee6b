/*
 * Routes map API calls from the MSI bridge to the map view they target. Each handler follows the
 * same steps: it finds the MsiMapView with findMapView and turns the call's arguments into a
 * JsonObject with parseArgs. Where the view method expects one, it also wraps the MsiContext in a
 * MsiMapContext. It then forwards everything to one MsiMapView method, passing the view itself as
 * the first argument. findMapView either asks the injected BaseMapApi or resolves the view from
 * the context, and in the second case reports code 1201 through onError when it cannot. A handler
 * does nothing more once the view is null, while parseArgs falls back to an empty object for
 * non-object arguments, so the forwarded call still runs with no fields.
 */
package com.meituan.msi.lib.map.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.interfaces.MapApi;
import com.meituan.msi.lib.map.view.map.MsiMapView;

/**
 * Holds no mutable state, only the optional baseApi fixed at construction. Every handler is final
 * and returns void, so whatever a call produces is passed on by the MsiMapView method it forwards
 * to, through the context it is given.
 */
public final class MapApiImpl implements MapApi {
    /**
     * Optional source for the map view. When it is set, findMapView hands the lookup to it
     * entirely and skips the context-based lookup together with its null and destroyed checks. The
     * field is final, so the choice of lookup path is fixed for the life of the instance.
     */
    public final BaseMapApi baseApi;

    /**
     * Leaves baseApi null, so every lookup goes through the view attached to the MsiContext and
     * its MscNativeMapDelegate wrapper.
     */
    public MapApiImpl() {
        this.baseApi = null;
    }

    /**
     * Passing null here gives the same behavior as the no-argument constructor, because
     * findMapView only tests the field for null.
     */
    public MapApiImpl(BaseMapApi baseMapApi) {
        this.baseApi = baseMapApi;
    }

    /**
     * The MsiMapContext is built before the null check, so it is created even when no view is
     * found. The view method takes (view, context, args).
     */
    @Override
    @CheckEmbed
    public final void setMapStyleColor(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setMapStyleColor(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * The argument order here is (view, args, context), the reverse of setMapStyleColor. Several
     * view methods differ this way, so keep each call matched to its own MsiMapView signature when
     * editing.
     */
    @Override
    @CheckEmbed
    public final void setMapCenterOffset(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setCenterOffset(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Besides the parsed arguments, it passes the integer view id read from msiContext as a fourth
     * argument. moveAlong, translateMapMarker and addFlowLine are the only handlers in this class
     * that do so.
     */
    @Override
    @CheckEmbed
    public final void moveAlong(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        int viewId = msiContext.getViewId();
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.moveAlong(mapView, msiMapContext, parseArgs, viewId);
        }
    }

    /**
     * Forwards with the (view, args, context) order, like setMapCenterOffset, although the call
     * takes arguments just as the others do.
     */
    @Override
    @CheckEmbed
    public final void cancelCameraAnimation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.cancelCameraAnimation(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Takes no arguments, so parseArgs is skipped, and a payload that is not a JSON object raises
     * no 1201 error for this call.
     */
    @Override
    @CheckEmbed
    public final void takeSnapshot(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.takeSnapshot(mapView, msiMapContext);
        }
    }

    /**
     * Ripple arguments go through unchanged; removeRipples is the matching handler that forwards
     * to removeRipples on the view.
     */
    @Override
    @CheckEmbed
    public final void addRipples(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addRipples(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Plain forward with the (view, context, args) order; all interpretation of the scene
     * arguments happens in the view.
     */
    @Override
    @CheckEmbed
    public final void setSymbolScene(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setSymbolScene(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Shares operatePolyline with addPolylines and updatePolylines, which pass the codes 1 and 2;
     * this handler passes 3. Each call also hands over the view's own collection from
     * getPolyLines, so the view method works on the view's stored polylines rather than on a copy
     * built here.
     */
    @Override
    @CheckEmbed
    public final void removePolylines(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operatePolyline(mapView, parseArgs, mapView.getPolyLines(), msiMapContext, 3);
        }
    }

    /**
     * A read-only query, so it needs no parsed arguments and never calls parseArgs.
     */
    @Override
    @CheckEmbed
    public final void getMapScale(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getMapScale(mapView, msiMapContext);
        }
    }

    /**
     * The selection criteria come entirely from the parsed arguments; with an empty object after a
     * parse error the view still receives the call.
     */
    @Override
    @CheckEmbed
    public final void selectMarkers(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.selectMarkers(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards the text description in the arguments; any measured result is delivered by the view
     * through the MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void getRichTextDimensions(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getRichTextDimensions(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Unlike most handlers, it parses the arguments before the lookup, so a bad payload is
     * reported through onError before a missing view is. It calls the same addMarkers view method
     * as the addMarkers handler, so the two entry points behave alike.
     */
    @Override
    @CheckEmbed
    public final void addMapMarkers(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMarkers(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Also parses before the lookup. It uses addMapPolyline rather than the coded operatePolyline
     * path that addPolylines uses.
     */
    @Override
    @CheckEmbed
    public final void addMapLines(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMapPolyline(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Forwards to getRotate, a view method whose name differs from the handler's; it takes no
     * arguments.
     */
    @Override
    @CheckEmbed
    public final void getMapRotate(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getRotate(mapView, msiMapContext);
        }
    }

    /**
     * Argument-free query; only the lookup can fail, and it reports its own error.
     */
    @Override
    @CheckEmbed
    public final void getMapRegion(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getMapRegion(mapView, msiMapContext);
        }
    }

    /**
     * Takes no arguments, so only the view and its context wrapper are passed.
     */
    @Override
    @CheckEmbed
    public final void updateLocation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.updateLocation(mapView, msiMapContext);
        }
    }

    /**
     * Passes the raw MsiContext instead of a MsiMapContext, as the indoor, weather and
     * user-location handlers also do, so the view method works with the bridge context directly.
     */
    @Override
    @CheckEmbed
    public final void showFallbackFloor(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.showFallbackFloor(mapView, msiContext, parseArgs);
        }
    }

    @Override
    public final void pointsInRegion(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.toScreenRegion(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Forwards with the raw MsiContext; the arguments object is passed exactly as parseArgs
     * produced it.
     */
    @Override
    @CheckEmbed
    public final void queryStableScreenPOIs(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.queryStableScreenPOIs(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Uses the same operateGroundOverlay entry as updateGroundOverlay and removeGroundOverlay.
     * This handler passes code 1 and the view's getGroundOverlays collection; the other two pass 2
     * and 3.
     */
    @Override
    @CheckEmbed
    public final void addGroundOverlay(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateGroundOverlay(mapView, msiMapContext, mapView.getGroundOverlays(), parseArgs, 1);
        }
    }

    /**
     * Plain forward of the image source arguments to the view.
     */
    @Override
    @CheckEmbed
    public final void addImageSource(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addImageSource(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Calls the same getMapOptions view method as the getMapOptions handler, so the two API names
     * return the same data.
     */
    @Override
    @CheckEmbed
    public final void getMTMapOptions(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getMapOptions(mapView, msiMapContext);
        }
    }

    /**
     * Parses before the lookup, like the other add handlers that take (view, args, context).
     */
    @Override
    @CheckEmbed
    public final void addMapHeatOverlays(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMapHeatOverlays(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Passes code 3 to operateGroundOverlay, together with the same overlay collection used by the
     * add and update handlers.
     */
    @Override
    @CheckEmbed
    public final void removeGroundOverlay(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateGroundOverlay(mapView, msiMapContext, mapView.getGroundOverlays(), parseArgs, 3);
        }
    }

    /**
     * Polygons have their own removal method on the view, unlike polylines, which go through
     * operatePolyline.
     */
    @Override
    @CheckEmbed
    public final void removePolygons(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removePolygons(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * The counterpart removeMapScreenLocationPoints forwards to a view method named
     * removeScreenPoints.
     */
    @Override
    @CheckEmbed
    public final void addMapScreenLocationPoints(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMapScreenLocationPoints(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Needs no arguments and passes the raw MsiContext; configWeather is the handler that sends
     * weather settings.
     */
    @Override
    @CheckEmbed
    public final void closeWeather(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        if (mapView != null) {
            mapView.closeWeather(mapView, msiContext);
        }
    }

    /**
     * Uses the raw MsiContext, like the other indoor handlers that skip MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void setIndoorHighlightPreference(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.setIndoorHighlightPreference(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Same forward as getMTMapOptions; both end in getMapOptions on the view.
     */
    @Override
    @CheckEmbed
    public final void getMapOptions(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getMapOptions(mapView, msiMapContext);
        }
    }

    /**
     * Passes the raw MsiContext and the parsed arguments to the view.
     */
    @Override
    @CheckEmbed
    public final void getUserLocation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.getUserLocation(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Forwards the indoor POI property list through a MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void setVisibleIndoorPoiProperties(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setVisibleIndoorPoiProperties(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Plain forward; the boundary values are read from the arguments by the view.
     */
    @Override
    @CheckEmbed
    public final void setBoundary(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setBoundary(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Part of the scale controls, together with configScale and setScalePosition, each forwarding
     * to its own view method.
     */
    @Override
    @CheckEmbed
    public final void setScaleEnabled(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setScaleEnabled(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Every dynamic-map handler shares operateDynamicMap and picks the operation with the string
     * in its first argument. Here the string equals the handler name, but that is not true for
     * every handler, so copy the exact string when adding one.
     */
    @Override
    @CheckEmbed
    public final void addDynamicMapGeoJSON(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("addDynamicMapGeoJSON", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Passes the raw MsiContext, as closeWeather does.
     */
    @Override
    @CheckEmbed
    public final void configWeather(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.configWeather(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Removal arguments go straight to removeHeatOverlays on the view.
     */
    @Override
    @CheckEmbed
    public final void removeHeatOverlays(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removeHeatOverlays(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Camera arguments are forwarded as they are; the view decides how to apply them.
     */
    @Override
    @CheckEmbed
    public final void setCamera(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setCamera(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Passes code 2 to operateGroundOverlay, between the 1 used by addGroundOverlay and the 3 used
     * by removeGroundOverlay.
     */
    @Override
    @CheckEmbed
    public final void updateGroundOverlay(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateGroundOverlay(mapView, msiMapContext, mapView.getGroundOverlays(), parseArgs, 2);
        }
    }

    /**
     * destroyScreenEffect is the matching handler; both forward the parsed arguments.
     */
    @Override
    @CheckEmbed
    public final void createScreenEffect(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.createScreenEffect(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards the arguments that identify the effect; the MsiMapContext is created before the
     * view is checked.
     */
    @Override
    @CheckEmbed
    public final void destroyScreenEffect(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.destroyScreenEffect(mapView, msiMapContext, parseArgs);
        }
    }
    /**
     * Plain forward to removeCircles; addMapCircles is the add side.
     */
    @Override
    @CheckEmbed
    public final void removeCircles(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removeCircles(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * The operation string is "removeFeatures", not the handler name, so the view dispatch depends
     * on this exact text.
     */
    @Override
    @CheckEmbed
    public final void removeDynamicMapFeatures(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("removeFeatures", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Reads viewId before the lookup and forwards it as the fourth argument, as moveAlong and
     * addFlowLine do.
     */
    @Override
    @CheckEmbed
    public final void translateMapMarker(MapParam mapParam, MsiContext msiContext) {
        int viewId = msiContext.getViewId();
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.translateMapMarker(mapView, msiMapContext, parseArgs, viewId);
        }
    }

    /**
     * Forwards scale configuration through a MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void configScale(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.configScale(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards to setLocMarkerIcon with the (view, args, context) order.
     */
    @Override
    @CheckEmbed
    public final void setMapLocMarkerIcon(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setLocMarkerIcon(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Counterpart of addRipples, with the same (view, context, args) order.
     */
    @Override
    @CheckEmbed
    public final void removeRipples(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removeRipples(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Plain forward; the target of the erase is read from the arguments by the view.
     */
    @Override
    @CheckEmbed
    public final void eraseTo(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.eraseTo(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Parses before the lookup and uses the (view, args, context) order.
     */
    @Override
    @CheckEmbed
    public final void includeMapPoints(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.includeMapPoints(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Single-point conversion; toScreenLocations is the list form, with its own view method.
     */
    @Override
    @CheckEmbed
    public final void toScreenLocation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.toScreenLocation(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Uses operateArc with code 1 and the view's getArcs collection; removeArc uses the same path
     * with code 3.
     */
    @Override
    @CheckEmbed
    public final void addArc(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateArc(mapView, msiMapContext, mapView.getArcs(), parseArgs, 1);
        }
    }

    /**
     * Argument-free query of the current center.
     */
    @Override
    @CheckEmbed
    public final void getMapCenterLocation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getMapCenterLocation(mapView, msiMapContext);
        }
    }

    /**
     * Forwards the button rectangles described in the arguments to the view.
     */
    @Override
    @CheckEmbed
    public final void addUIButtonCollisions(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addUIButtonCollisions(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Uses operateDynamicMap with "executeDynamicMapScript", the same text as the handler name.
     */
    @Override
    @CheckEmbed
    public final void executeDynamicMapScript(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("executeDynamicMapScript", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Same view call as addMapMarkers, including parsing before the lookup, so a change to one
     * should normally be made to both.
     */
    @Override
    @CheckEmbed
    public final void addMarkers(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMarkers(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * List form of toScreenLocation.
     */
    @Override
    @CheckEmbed
    public final void toScreenLocations(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.toScreenLocations(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Takes no arguments, so parseArgs is not called.
     */
    @Override
    @CheckEmbed
    public final void clear(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.clear(mapView, msiMapContext);
        }
    }

    /**
     * Starts the dynamic-map chain; later dynamic-map handlers go through operateDynamicMap with
     * other operation strings.
     */
    @Override
    @CheckEmbed
    public final void createDynamicMap(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("createDynamicMap", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * The operation string is "updateFeatures", which differs from the handler name.
     */
    @Override
    @CheckEmbed
    public final void updateDynamicMapFeatures(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("updateFeatures", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Builds the MsiMapContext before parsing, the only handler here with that order. resetMaxFps
     * is the argument-free counterpart.
     */
    @Override
    @CheckEmbed
    public final void setMaxFps(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.setMaxFps(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Uses the (view, args, context) order, like addMarkers.
     */
    @Override
    @CheckEmbed
    public final void removeMapMarkers(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removeMapMarkers(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Forwards position arguments to the view's scale control.
     */
    @Override
    @CheckEmbed
    public final void setScalePosition(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setScalePosition(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards to setMapOptions, the setter paired with getMapOptions.
     */
    @Override
    @CheckEmbed
    public final void setMTMapOptions(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setMapOptions(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards to removeLines, a separate view method from the operatePolyline path that
     * removePolylines uses.
     */
    @Override
    @CheckEmbed
    public final void removeLines(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removeLines(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Uses the operation string "getDynamicMapFeaturesAsync"; any result is delivered by the view
     * through the MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void getDynamicMapFeaturesAsync(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("getDynamicMapFeaturesAsync", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Plain forward of region arguments.
     */
    @Override
    @CheckEmbed
    public final void setRegion(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setRegion(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards the display mode arguments for the logo and scale.
     */
    @Override
    @CheckEmbed
    public final void setLogoScaleDisplayMode(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setLogoScaleDisplayMode(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards to getAllOverlay, singular on the view; takes no arguments.
     */
    @Override
    @CheckEmbed
    public final void getAllOverlays(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.getAllOverlay(mapView, msiMapContext);
        }
    }

    /**
     * Passes the raw MsiContext rather than a MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void mtCameraForBounds(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.mtCameraForBounds(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Unlike moveAlong, it does not pass a view id, only the parsed arguments.
     */
    @Override
    @CheckEmbed
    public final void stopMoveAlong(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.stopMoveAlong(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards the style arguments; setMapStyleColor is a separate view method.
     */
    @Override
    @CheckEmbed
    public final void setMapStyle(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setMapStyle(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * The third handler that reads viewId first and forwards it after the arguments.
     */
    @Override
    @CheckEmbed
    public final void addFlowLine(MsiContext msiContext) {
        int viewId = msiContext.getViewId();
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addFlowLine(mapView, msiMapContext, parseArgs, viewId);
        }
    }

    /**
     * Its operation string differs from removeAllDynamicGeoJSON by the "Sync" suffix, so each
     * handler reaches a distinct branch in operateDynamicMap.
     */
    @Override
    @CheckEmbed
    public final void removeAllDynamicGeoJSONSync(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("removeAllDynamicGeoJSONSync", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Uses the (view, args, context) order.
     */
    @Override
    @CheckEmbed
    public final void moveToMapLocation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.moveToMapLocation(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Parses before the lookup, like the other add handlers with the (view, args, context) order.
     */
    @Override
    @CheckEmbed
    public final void addMapPolygons(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMapPolygons(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * List form of fromScreenLocation.
     */
    @Override
    @CheckEmbed
    public final void fromScreenLocations(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.fromScreenLocations(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Does not call resume. It forwards to queryIndoorState and takes no arguments.
     */
    @Override
    @CheckEmbed
    public final void mapResumeEvent(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.queryIndoorState(mapView, msiMapContext);
        }
    }

    /**
     * Argument-free; see mapResumeEvent for the separate indoor-state query.
     */
    @Override
    @CheckEmbed
    public final void resume(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.resume(mapView, msiMapContext);
        }
    }

    /**
     * Forwards the marker arguments to refreshMarker on the view.
     */
    @Override
    @CheckEmbed
    public final void refreshMarker(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.refreshMarker(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Single-point reverse conversion; fromScreenLocations handles lists.
     */
    @Override
    @CheckEmbed
    public final void fromScreenLocation(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.fromScreenLocation(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards to removeScreenPoints, the removal side of addMapScreenLocationPoints.
     */
    @Override
    @CheckEmbed
    public final void removeMapScreenLocationPoints(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.removeScreenPoints(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards to selectPoisOfIndoorId with the raw MsiContext.
     */
    @Override
    @CheckEmbed
    public final void mtSelectPoisOfIndoorId(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.selectPoisOfIndoorId(mapView, msiContext, parseArgs);
        }
    }
    /**
     * Counterpart of setMaxFps; takes no arguments.
     */
    @Override
    @CheckEmbed
    public final void resetMaxFps(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.resetMaxFps(mapView, msiMapContext);
        }
    }

    /**
     * Code 1 for operatePolyline; updatePolylines uses 2 and removePolylines uses 3, all with the
     * view's getPolyLines collection.
     */
    @Override
    @CheckEmbed
    public final void addPolylines(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operatePolyline(mapView, parseArgs, mapView.getPolyLines(), msiMapContext, 1);
        }
    }

    /**
     * Code 2 for operatePolyline, on the same collection as the add and remove handlers.
     */
    @Override
    @CheckEmbed
    public final void updatePolylines(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operatePolyline(mapView, parseArgs, mapView.getPolyLines(), msiMapContext, 2);
        }
    }

    /**
     * Operation string "removeDynamicMapResources", the removal side of addDynamicMapResources.
     */
    @Override
    @CheckEmbed
    public final void removeDynamicMapResources(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("removeDynamicMapResources", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Forwards through a MsiMapContext, unlike setIndoorFloor, which passes the raw context.
     */
    @Override
    @CheckEmbed
    public final void setIndoorFloorNumberWithID(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.setIndoorFloorNumberWithID(mapView, msiMapContext, parseArgs);
        }
    }

    @Override
    public final void setIndoorOverView(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.setIndoorOverView(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Without the "Sync" suffix, which sets it apart from removeAllDynamicGeoJSONSync.
     */
    @Override
    @CheckEmbed
    public final void removeAllDynamicGeoJSON(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("removeAllDynamicGeoJSON", mapView, msiMapContext, parseArgs);
        }
    }

    @Override
    public final void setIndoorHighlightEnabled(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.setIndoorHighlightEnabled(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Operation string "addDynamicMapResources".
     */
    @Override
    @CheckEmbed
    public final void addDynamicMapResources(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("addDynamicMapResources", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Operation string "removeDynamicMap", the counterpart of createDynamicMap.
     */
    @Override
    @CheckEmbed
    public final void removeDynamicMap(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateDynamicMap("removeDynamicMap", mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Parses before the lookup and uses the (view, args, context) order.
     */
    @Override
    @CheckEmbed
    public final void addMapCircles(MsiContext msiContext) {
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapView mapView = this.findMapView(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.addMapCircles(mapView, parseArgs, msiMapContext);
        }
    }

    /**
     * Passes the raw MsiContext and the parsed arguments.
     */
    @Override
    @CheckEmbed
    public final void meterPerPixel(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.meterPerPixel(mapView, msiContext, parseArgs);
        }
    }

    @Override
    public final void setIndoorFloor(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.setIndoorFloor(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Code 3 for operateArc, on the same getArcs collection that addArc uses with code 1.
     */
    @Override
    @CheckEmbed
    public final void removeArc(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.operateArc(mapView, msiMapContext, mapView.getArcs(), parseArgs, 3);
        }
    }

    /**
     * Forwards with the raw MsiContext.
     */
    @Override
    @CheckEmbed
    public final void fitElement(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        if (mapView != null) {
            mapView.fitElement(mapView, msiContext, parseArgs);
        }
    }

    /**
     * Plain forward of the screen region arguments through a MsiMapContext.
     */
    @Override
    @CheckEmbed
    public final void cameraForScreenRegion(MsiContext msiContext) {
        MsiMapView mapView = this.findMapView(msiContext);
        JsonObject parseArgs = this.parseArgs(msiContext);
        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        if (mapView != null) {
            mapView.cameraForScreenRegion(mapView, msiMapContext, parseArgs);
        }
    }

    /**
     * Returns the map view for a call, or null. Without baseApi it checks three cases in order,
     * each reported as code 1201 with its own message: no wrapper view on the context, a wrapper
     * with no map view, and a map view that reports isDestroy(). The handlers rely on the error
     * having been reported here, so they only test for null and return silently.
     */
    public final MsiMapView findMapView(MsiContext msiContext) {
        // With an injected BaseMapApi its result is returned as is, so the null and destroyed
        // checks below do not apply in that path.
        if (this.baseApi != null) {
            return this.baseApi.getMsiMapView(msiContext);
        }
        // The view found on the context is cast to MscNativeMapDelegate, the wrapper that holds
        // the map view.
        MscNativeMapDelegate mscNativeMapDelegate = (MscNativeMapDelegate) msiContext.findView();
        if (mscNativeMapDelegate == null) {
            msiContext.onError(1201, "mscWrapperView not found");
            return null;
        }
        MsiMapView mapView = mscNativeMapDelegate.getMapView();
        if (mapView == null) {
            msiContext.onError(1201, "view not found");
            return null;
        } else if (mapView.isDestroy()) {
            msiContext.onError(1201, "map has released");
            return null;
        } else {
            return mapView;
        }
    }

    /**
     * Returns the call's arguments as a JsonObject. Gson's getAsJsonObject throws
     * IllegalStateException for an array or primitive; that case is reported as 1201 "not
     * JsonObject" and the empty object is returned. So for arguments such as [1,2] the caller
     * receives {} and still forwards it to the view.
     */
    public final JsonObject parseArgs(MsiContext msiContext) {
        JsonElement args = msiContext.getArgs();
        // Starting from an empty object gives the fallback value when the conversion throws.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject = args.getAsJsonObject();
        } catch (IllegalStateException unused) {
            msiContext.onError(1201, "not JsonObject");
        }
        return jsonObject;
    }
}
