/*
 * Receives map engine events and relays them to the listeners an app registers on the map. Most
 * emit methods wrap the call in a Runnable given to CommonUtils.postOnMainThread. When that
 * Runnable runs, it skips the call if the listener is null or isUnavailable reports true. Some
 * paths call listeners directly and return at once: marker and info-window clicks, camera begin
 * and change, render-thread load, and sync-event info. nativePtr, set by the constructor and
 * zeroed by destroy, drives isUnavailable, while mapLoaded and renderThreadMapLoaded let listeners
 * added late still hear a load that already happened. A pending camera CancelableCallback is held
 * until a camera finish, a cancel-or-finish end, or a replacement ends it.
 */
package com.sankuai.meituan.mapsdk.mt.engine;

import com.alipay.sdk.m.j.b_2;
import androidx.core.math.CommonUtils;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener2;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener3;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapAoi;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPoint;
import com.sankuai.meituan.mapsdk.mt.ControllerEventListener;
import com.sankuai.meituan.mapsdk.mt.MTMapPreloader;
import com.sankuai.meituan.mapsdk.mt.UIThreadInsurer;
import com.sankuai.meituan.mapsdk.mt.model.MTIndoorBuilding;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolygon;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolyline;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTScreenLocationPoint;
import com.sankuai.meituan.mapsdk.mt.overlay.MTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolygon;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolyline;
import com.sankuai.meituan.mapsdk.mt.overlay.MTScreenLocationPoint;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class NativeMapObserver {
    /**
     * Handle bound by the constructor; isUnavailable passes it to b_2.F on each check, and destroy
     * sets it to 0 before dropping any listener.
     */
    public long nativePtr;
    /**
     * Single main camera listener; each camera emit tests its type against the
     * OnCameraChangeExtraListener variants to choose which overload to call.
     */
    public MTMap.OnCameraChangeListener onCameraChangeListener;
    public MTMap.OnIndoorChangeListener onIndoorChangeListener;
    public MTMap.OnInfoWindowClickListener onInfoWindowClickListener;
    public MTMap.OnMapClickListener onMapClickListener;
    public MTMap.OnMapLoadedListener onMapLoadedListener;
    public MTMap.OnMapLongClickListener onMapLongClickListener;
    public MTMap.OnMarkerClickListener onMarkerClickListener;
    public MTMap.OnMarkerDragListener onMarkerDragListener;
    public MTMap.OnMapPoiClickListener onMapPoiClickListener;
    public MTMap.OnPolylineClickListener onPolylineClickListener;
    public MTMap.OnPolygonClickListener onPolygonClickListener;
    public MTMap.OnScreenLocationPointClickListener onScreenLocationPointClickListener;
    public MTMap.OnMapAoiClickListener onMapAoiClickListener;
    /**
     * At most one pending camera callback. setCameraCancelCallback cancels the old one before
     * storing a new one, and emitCameraCallbackEnd and emitCameraChangeFinish clear it once it has
     * ended.
     */
    public MTMap.CancelableCallback cancelableCallback;
    public MTMap.OnMarkerSelectChangeListener onMarkerSelectChangeListener;

    public MTMap.OnPOIsStableListener onPOIsStableListener;

    public LocationSource locationSource;
    /**
     * Source removed by the last setLocationSource(null, ...) call, kept so
     * deactivateLocationSource can still deactivate it; any call with a non-null source sets this
     * to null.
     */
    public LocationSource prevLocationSource;
    public LocationSource.OnLocationChangedListener onUserLocationChangedListener;
    public MTMap.OnLocationIconClickListener onLocationIconClickListener;
    public MTMap.OnMapMaskClickListener onMapMaskClickListener;
    /**
     * onPreloadEnd casts this to MTMapPreloader, so a PreloadListener stored here must also be
     * one.
     */
    public PreloadListener onPreloadListener;

    /**
     * Each use casts this to ControllerEventListener, so the listener stored here must implement
     * that type or the cast throws ClassCastException when an event arrives.
     */
    public MapEventListener mapEventListener;

    /**
     * Set by emitMapLoaded before its Runnable is posted; setOnMapLoadedListener and
     * addOnMapLoadedListener read it to call a late listener. No method here sets it back to
     * false.
     */
    public volatile boolean mapLoaded = false;

    /**
     * Set as the first step of emitRenderThreadMapLoaded, even when the observer is unavailable,
     * so addOnRenderThreadMapLoadedListener can replay the event to listeners added later.
     */
    public volatile boolean renderThreadMapLoaded = false;

    /**
     * Extra camera listeners, fed after the main one. Copy-on-write lets a listener add or remove
     * listeners during a loop without ConcurrentModificationException; the running loop keeps its
     * old snapshot.
     */
    public final Set<MTMap.OnCameraChangeListener> onCameraChangeListeners = new CopyOnWriteArraySet<>();

    /**
     * Extra load listeners; unlike onMapLoadedListener these are stored at once, not inside a
     * posted Runnable.
     */
    public final List<MTMap.OnMapLoadedListener> onMapLoadedListeners = new CopyOnWriteArrayList<>();

    public final List<MTMap.OnRenderThreadMapLoadedListener> onRenderThreadMapLoadedListeners = new CopyOnWriteArrayList<>();

    /**
     * When true, emitCameraCallbackEnd calls onCancel on the caller's thread. The constructor
     * replaces this default with MapConfig.isSyncCancelCallback(), but only when b_2.F accepts the
     * pointer.
     */
    public boolean isSyncCancelCallback = true;


    /**
     * Reads the volatile flag, so it can report true before the posted load listeners have run.
     */
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    public NativeMapObserver(long ptr) {
        // When b_2.F rejects ptr, the constructor returns before nativeInitialize, leaving
        // nativePtr at 0 and isSyncCancelCallback at its default true.
        if (!b_2.F(ptr)) {
            return;
        }
        nativeInitialize(this, ptr);
        isSyncCancelCallback = MapConfig.isSyncCancelCallback();
        LogUtil.logInfo("NativeMapObserver - isSyncCancelCallback:" + isSyncCancelCallback);
    }

    private void emitRenderThreadMapLoaded() {
        renderThreadMapLoaded = true;
        // The flag is set above this check, so even an unavailable observer records the load for
        // later add calls.
        if (isUnavailable()) {
            return;
        }
        // Nothing here is posted: the timing event and the listeners run on whatever thread calls
        // this method, and the timestamp marks that moment rather than a later main-thread run.
        if (mapEventListener != null) {
            long time = System.currentTimeMillis();
            ((ControllerEventListener) mapEventListener).onSyncEventInfo("MTMAP_MapSDK_renderThreadFirstRenderTime" , time);
        }
        if (onRenderThreadMapLoadedListeners.isEmpty()) return;
        for (MTMap.OnRenderThreadMapLoadedListener listener : onRenderThreadMapLoadedListeners) {
            if (listener != null) {
                listener.onRenderThreadMapLoaded();
            }
        }
    }

    /**
     * Only logs and forwards to the controller; no availability check is made and nothing is
     * posted.
     */
    private void emitStylePartialRenderEnd() {
        LogUtil.logInfo("[NativeMapObserver]: emitStylePartialRenderEnd");
        if (mapEventListener != null) {
            ((ControllerEventListener) mapEventListener).onStylePartialRenderEnd();
        }
    }

    private void emitMapLoaded() {
        LogUtil.logInfo("[NativeMapObserver]: onMapLoaded**********************************************");
        // Set before posting, so a listener registered between now and the Runnable's run already
        // sees the map as loaded.
        mapLoaded = true;
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Availability is read when the Runnable runs, not when the load was reported.
                if (isUnavailable()) return;
                if (mapEventListener != null) {
                    ((ControllerEventListener) mapEventListener).onSyncEventInfo("MTMAP_MapSDK_firstRenderTime", System.currentTimeMillis());
                }
                // The main listener hears the load before any listener in onMapLoadedListeners.
                if (onMapLoadedListener != null) {
                    onMapLoadedListener.onMapLoaded();
                }
                if (onMapLoadedListeners.isEmpty()) return;
                for (MTMap.OnMapLoadedListener listener : onMapLoadedListeners) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    private void emitMapClick(LatLng latLng) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null and availability checks run inside the Runnable, so a listener cleared
                // after the click was reported but before the Runnable runs is not called.
                if (onMapClickListener == null || isUnavailable()) {
                    return;
                }
                onMapClickListener.onMapClick(latLng);
            }
        });
    }

    private void emitMapPoiClick(MapPoi mapPoi) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same deferred check as emitMapClick; the MapPoi is passed on as received.
                if (onMapPoiClickListener == null || isUnavailable()) {
                    return;
                }
                onMapPoiClickListener.onMapPoiClick(mapPoi);
            }
        });
    }

    /**
     * A modal-layer click is delivered through onMapMaskClickListener, the field set by
     * setOnModalLayerClickListener.
     */
    private void emitOnModalLayerClick() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onMapMaskClickListener == null || isUnavailable()) {
                    return;
                }
                onMapMaskClickListener.onMapMaskClick();
            }
        });
    }

    public void onPreloadEnd(boolean isSuccess) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Public, unlike most emitters, but it follows the same posted and guarded
                // pattern, ending in a cast of the listener to MTMapPreloader.
                if (onPreloadListener == null || isUnavailable()) {
                    return;
                }
                ((MTMapPreloader) onPreloadListener).onPreloadEnd(isSuccess);
            }
        });
    }

    /**
     * Both the AOI and the tapped coordinate are captured by the Runnable and handed on unchanged.
     */
    private void emitMapAoiClick(MapAoi mapAoi, LatLng latLng) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onMapAoiClickListener == null || isUnavailable()) {
                    return;
                }
                onMapAoiClickListener.onMapAoiClick(mapAoi, latLng);
            }
        });
    }

    /**
     * taskId, tag and isVectorTask are forwarded as they are; this class gives them no meaning of
     * its own.
     */
    private void emitPOIsStable(final int taskId, final String tag, final boolean isVectorTask) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onPOIsStableListener == null || isUnavailable()) {
                    return;
                }
                onPOIsStableListener.onPOIsStable(taskId, tag, isVectorTask);
            }
        });
    }

    private boolean emitInfoWindowClick(MTMarker marker, int x, int y) {
        // Delegates with an empty content string, so this path never hands null to the component
        // listener.
        return emitInfoWindowClick(marker, x, y, "");
    }

    private boolean emitInfoWindowClick(MTMarker marker, int x, int y, String content) {
        // Runs on the caller's thread because a boolean result must be returned. False here means
        // no listener is set or the observer is unavailable.
        if (onInfoWindowClickListener == null || isUnavailable()) {
            return false;
        }
        // Stays true unless an OnInfoWindowClickedListener's location callback returns otherwise.
        boolean isSync = true;
        IMTMarker imarker = UIThreadInsurer.createProxy(marker, IMTMarker.class);
        boolean flag = false;
        // Exactly one click callback runs, chosen by type: the component variant first, then
        // OnInfoWindowClickedListener, then the plain one. A null content becomes an empty string.
        if (onInfoWindowClickListener instanceof MTMap.OnInfoWindowClickedWithComponentListener) {
            ((MTMap.OnInfoWindowClickedWithComponentListener) onInfoWindowClickListener).onInfoWindowClickedWithComponent(new Marker(imarker), null == content ? "" : content);
        } else if (onInfoWindowClickListener instanceof MTMap.OnInfoWindowClickedListener) {
            // Only this variant can set flag; a true return counts as handled and skips the
            // location callback below.
            flag = ((MTMap.OnInfoWindowClickedListener) onInfoWindowClickListener).onInfoWindowClicked(new Marker(imarker));
        } else {
            onInfoWindowClickListener.onInfoWindowClick(new Marker(imarker));
        }
        // Example: onInfoWindowClicked returns true, so the method returns true here and
        // getInfoWindowSize is never read.
        if (flag) return flag;
        int[] infoWindowSize = marker.getInfoWindowSize();
        // A missing size is treated as 0 by 0, so the location callbacks always receive two
        // numbers.
        if (infoWindowSize == null) {
            infoWindowSize = new int[]{0, 0};
        }
        // For OnInfoWindowClickedListener the location callback decides the return value; other
        // listener types get the void callback and the method returns true.
        if (onInfoWindowClickListener instanceof MTMap.OnInfoWindowClickedListener) {
            isSync = ((MTMap.OnInfoWindowClickedListener) onInfoWindowClickListener).onInfoWindowClickedLocation(infoWindowSize[0], infoWindowSize[1], x, y);
        } else {
            onInfoWindowClickListener.onInfoWindowClickLocation(infoWindowSize[0], infoWindowSize[1], x, y);
        }
        return isSync;
    }

    private boolean emitMarkerClick(MTMarker marker) {
        // Synchronous like emitInfoWindowClick. It returns false when no listener is set, and
        // otherwise passes back the listener's own answer.
        if (onMarkerClickListener == null || isUnavailable()) {
            return false;
        }

        // The listener gets a new Marker built over a proxy of the MTMarker typed as IMTMarker,
        // not the MTMarker itself.
        IMTMarker imarker = UIThreadInsurer.createProxy(marker, IMTMarker.class);

        return onMarkerClickListener.onMarkerClick(new Marker(imarker));
    }

    private void emitMarkerDeselected(final MTMarker mtMarker) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                // The marker's own selection state is cleared before the listener hears of it, and
                // even when no listener is set.
                if (null != mtMarker) mtMarker.setSelect(false, false);
                if (null == onMarkerSelectChangeListener) return;
                IMTMarker imarker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
                onMarkerSelectChangeListener.onDeselected(new Marker(imarker));
            }
        });
    }

    private void emitMarkerSelected(final MTMarker mtMarker) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // Mirror of emitMarkerDeselected: setSelect(true, false) is applied first and the
                // callback follows.
                if (null != mtMarker) {
                    mtMarker.setSelect(true, false);
                }

                if (null == onMarkerSelectChangeListener) {
                    return;
                }
                IMTMarker imarker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
                final Marker marker = new Marker(imarker);
                onMarkerSelectChangeListener.onSelected(marker);
            }
        });
    }

    private void emitMarkerDragStart(final MTMarker mtMarker) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each drag phase builds a fresh proxy and Marker, so start, drag and end never
                // hand the listener the same Marker reference.
                if (onMarkerDragListener == null || isUnavailable()) {
                    return;
                }
                IMTMarker imarker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
                onMarkerDragListener.onMarkerDragStart(new Marker(imarker));
            }
        });
    }

    private void emitMarkerDrag(final MTMarker mtMarker) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onMarkerDragListener == null || isUnavailable()) {
                    return;
                }
                IMTMarker imarker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
                onMarkerDragListener.onMarkerDrag(new Marker(imarker));
            }
        });
    }

    private void emitMarkerDragEnd(final MTMarker mtMarker) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onMarkerDragListener == null || isUnavailable()) {
                    return;
                }
                IMTMarker imarker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
                onMarkerDragListener.onMarkerDragEnd(new Marker(imarker));
            }
        });
    }

    private void emitPolylineClick(final MTPolyline mtPolyline, final LatLng latLng) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onPolylineClickListener == null || isUnavailable()) {
                    return;
                }
                // Wrapped as an IMTPolyline proxy inside a new Polyline; the tapped LatLng is
                // passed along.
                IMTPolyline ipoly = UIThreadInsurer.createProxy(mtPolyline, IMTPolyline.class);
                onPolylineClickListener.onPolylineClick(new Polyline(ipoly), latLng);
            }
        });
    }

    private void emitScreenLocationPointClick(final MTScreenLocationPoint mtPoint, final LatLng latLng) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onScreenLocationPointClickListener == null || isUnavailable()) {
                    return;
                }
                // Same wrapping as emitPolylineClick, with the proxy typed as
                // IMTScreenLocationPoint.
                IMTScreenLocationPoint ipoly = UIThreadInsurer.createProxy(mtPoint, IMTScreenLocationPoint.class);
                onScreenLocationPointClickListener.onScreenLocationPointClick(new ScreenLocationPoint(ipoly), latLng);
            }
        });
    }

    private void emitPolygonClick(final MTPolygon mtPolygon) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onPolygonClickListener == null || isUnavailable()) {
                    return;
                }
                // Unlike polyline clicks, no tap coordinate is passed to polygon listeners.
                IMTPolygon ipolygon = UIThreadInsurer.createProxy(mtPolygon, IMTPolygon.class);
                onPolygonClickListener.onPolygonClick(new Polygon(ipolygon));
            }
        });
    }

    private void emitMapLongClick(LatLng latLng) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onMapLongClickListener == null || isUnavailable()) {
                    return;
                }
                onMapLongClickListener.onMapLongClick(latLng);
            }
        });
    }

    /**
     * Only listeners implementing OnCameraChangeExtraListener3 hear a begin, and other types get
     * nothing. It runs on the caller's thread with no availability check.
     */
    private void emitCameraChangeBegin(CameraPosition cameraPosition, boolean wasAdmin, CameraMapGestureType gestureType) {
        // main listener
        if (onCameraChangeListener instanceof OnCameraChangeExtraListener3) {
            ((OnCameraChangeExtraListener3) onCameraChangeListener).onCameraChangeBegin(cameraPosition, wasAdmin,
                    gestureType);
        }

        if (onCameraChangeListeners.isEmpty()) return;

        // other listeners
        for (MTMap.OnCameraChangeListener listener : onCameraChangeListeners) {
            if (listener instanceof OnCameraChangeExtraListener3) {
                ((OnCameraChangeExtraListener3) listener).onCameraChangeBegin(cameraPosition, wasAdmin,
                        gestureType);
            }
        }
    }

    /**
     * Picks the richest overload each listener supports. For the main listener the tests go
     * Extra3, Extra2, Extra, then the plain interface. Runs directly, with no posting or
     * availability check.
     */
    private void emitCameraChange(CameraPosition cameraPosition, boolean wasAdmin, CameraMapGestureType gestureType) {
        // main listener
        if (onCameraChangeListener instanceof OnCameraChangeExtraListener3) {
            ((OnCameraChangeExtraListener3) onCameraChangeListener).onCameraChange(cameraPosition, wasAdmin,
                    gestureType);
        } else if (onCameraChangeListener instanceof OnCameraChangeExtraListener2) {
            ((OnCameraChangeExtraListener2) onCameraChangeListener).onCameraChange(cameraPosition, wasAdmin,
                    gestureType);
        } else if (onCameraChangeListener instanceof OnCameraChangeExtraListener) {
            ((OnCameraChangeExtraListener) onCameraChangeListener).onCameraChange(cameraPosition, wasAdmin);
        } else if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }

        if (onCameraChangeListeners.isEmpty()) return;

        // other listeners
        for (MTMap.OnCameraChangeListener listener : onCameraChangeListeners) {
            // The set tests Extra before Extra2, the reverse of the main listener's order. A
            // listener that implements both but not Extra3 gets the two-argument call here and the
            // three-argument call when it is the main listener.
            if (listener instanceof OnCameraChangeExtraListener3) {
                ((OnCameraChangeExtraListener3) listener).onCameraChange(cameraPosition, wasAdmin,
                        gestureType);
            } else if (listener instanceof OnCameraChangeExtraListener) {
                ((OnCameraChangeExtraListener) listener).onCameraChange(cameraPosition, wasAdmin);
            } else if (listener instanceof OnCameraChangeExtraListener2) {
                ((OnCameraChangeExtraListener2) listener).onCameraChange(cameraPosition, wasAdmin,
                        gestureType);
            } else {
                // Plain listeners receive only the position; wasAdmin and gestureType are dropped.
                listener.onCameraChange(cameraPosition);
            }
        }
    }

    /**
     * This runs through CommonUtils.runOnMainThread, unlike most emitters, and skips the isUnavailable check. A pending
     * cancelableCallback is always cancelled and dropped before any listener hears about the
     * finish.
     */
    private void emitCameraChangeFinish(final CameraPosition cameraPosition, final boolean wasAdmin, final CameraMapGestureType gestureType) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cancelableCallback != null) {
                    cancelableCallback.onCancel();
                    cancelableCallback = null;
                }
                if (onCameraChangeListener instanceof OnCameraChangeExtraListener3) {
                    ((OnCameraChangeExtraListener3) onCameraChangeListener).onCameraChangeFinish(cameraPosition, wasAdmin,
                            gestureType);
                } else if (onCameraChangeListener instanceof OnCameraChangeExtraListener2) {
                    ((OnCameraChangeExtraListener2) onCameraChangeListener).onCameraChangeFinish(cameraPosition, wasAdmin,
                            gestureType);
                } else if (onCameraChangeListener instanceof OnCameraChangeExtraListener) {
                    ((OnCameraChangeExtraListener) onCameraChangeListener).onCameraChangeFinish(cameraPosition, wasAdmin);
                } else if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChangeFinish(cameraPosition);
                }

                if (onCameraChangeListeners.isEmpty()) return;

                // Same type order as emitCameraChange uses for the set: Extra is tested before
                // Extra2.
                for (MTMap.OnCameraChangeListener listener : onCameraChangeListeners) {
                    if (listener instanceof OnCameraChangeExtraListener3) {
                        ((OnCameraChangeExtraListener3) listener).onCameraChangeFinish(cameraPosition, wasAdmin,
                                gestureType);
                    } else if (listener instanceof OnCameraChangeExtraListener) {
                        ((OnCameraChangeExtraListener) listener).onCameraChangeFinish(cameraPosition, wasAdmin);
                    } else if (listener instanceof OnCameraChangeExtraListener2) {
                        ((OnCameraChangeExtraListener2) listener).onCameraChangeFinish(cameraPosition, wasAdmin,
                                gestureType);
                    } else {
                        listener.onCameraChangeFinish(cameraPosition);
                    }
                }
            }
        });
    }

    private void emitIndoorStateFocused(final MTIndoorBuilding building) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onIndoorChangeListener == null || isUnavailable()) {
                    return;
                }
                // A new IndoorBuilding is built around the MTIndoorBuilding for each event.
                onIndoorChangeListener.onIndoorBuildingFocused(new IndoorBuilding(building));
            }
        });
    }

    private void emitIndoorStateLevelActivated(final MTIndoorBuilding building) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onIndoorChangeListener == null || isUnavailable()) {
                    return;
                }
                onIndoorChangeListener.onIndoorLevelActivated(new IndoorBuilding(building));
            }
        });
    }

    private void emitIndoorStateDeactivated() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (onIndoorChangeListener == null || isUnavailable()) {
                    return;
                }
                // Deactivation carries no building argument.
                onIndoorChangeListener.onIndoorBuildingDeactivated();
            }
        });
    }

    private void emitInfoWindowViewChange(final MTMarker marker, final float x, final float y, final boolean isGone) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the marker is null-checked because no listener is involved; the marker
                // updates itself from x, y and isGone.
                if (null == marker || isUnavailable()) return;
                marker.infoWindowChange(x, y, isGone);
            }
        });
    }

    private void emitInfoWindowRefresh(final MTMarker marker) {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null == marker || isUnavailable()) return;
                // The refresh is done by calling showInfoWindow on the marker again.
                marker.showInfoWindow();
            }
        });
    }

    private void emitMapGestureStable() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted and ends in onMapStable; emitMapGestureStableOnMainThread follows the
                // same pattern but calls onMapStableMainThread.
                if (mapEventListener == null || isUnavailable()) return;
                ((ControllerEventListener) mapEventListener).onMapStable();
            }
        });
    }

    private void emitMapEngineOnSyncEventInfo(String key, long time) {
        // Synchronous: after the availability check, the key and time go straight to
        // onSyncEventInfo on the caller's thread.
        if (isUnavailable()) return;
        if (mapEventListener != null) {
            ((ControllerEventListener) mapEventListener).onSyncEventInfo(key, time);
        }
    }

    private void emitMapGestureStableOnMainThread() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked before the listener, the reverse of
                // emitMapGestureStable's combined check, but the outcome is the same.
                if (isUnavailable()) return;

                if (mapEventListener != null) {
                    ((ControllerEventListener) mapEventListener).onMapStableMainThread();
                }
            }
        });
    }

    /**
     * Cancel can run either inline or through CommonUtils.runOnMainThread, depending on isSyncCancelCallback, but
     * finish always goes through CommonUtils.runOnMainThread.
     */
    private void emitCameraCallbackEnd(boolean cancel) {
        // Copied to a local and the field cleared before dispatch. A second end call then finds
        // null and does nothing, and a callback stored during onCancel or onFinish is not wiped.
        MTMap.CancelableCallback cancelableCallback = this.cancelableCallback;
        if (cancelableCallback == null) return;

        this.cancelableCallback = null;

        if (cancel) {
            // Example: with isSyncCancelCallback true, onCancel has already run when this method
            // returns; with false it is only queued through runOnMainThread.
            if (isSyncCancelCallback) {
                cancelableCallback.onCancel();
            } else {
                CommonUtils.runOnMainThread(new CancelCallbackRunnable(cancelableCallback));
            }
        } else {
            CommonUtils.runOnMainThread(new FinishCallbackRunnable(cancelableCallback));
        }
    }

    public void destroy() {
        // Posted Runnables read fields when they run, so any still queued see nativePtr as 0 and
        // the listeners already nulled.
        nativePtr = 0;
        onMapLoadedListeners.clear();
        onCameraChangeListeners.clear();
        // The pending camera callback is dropped without onCancel being called.
        cancelableCallback = null;

        setOnCameraChangeListener(null);
        setMapEventListener(null);
        // Unlike the plain setters, this one posts its change, so onMapLoadedListener is only
        // cleared when that Runnable runs.
        setOnMapLoadedListener(null);
        setOnMapClickListener(null);
        setOnMapLongClickListener(null);
        setOnMapPoiClickListener(null);
        setOnMapAoiClickListener(null);
        setOnMarkerClickListener(null);
        setOnMarkerDragListener(null);
        setOnMarkerSelectChangeListener(null);
        setOnInfoWindowClickListener(null);
        setOnPolylineClickListener(null);
        setOnScreenLocationPointClickListener(null);
        setOnPolygonClickListener(null);
        setOnIndoorStateChangeListener(null);
        setOnPOIsStableListener(null);
        setOnUserLocationChangedListener(null);
        setOnLocationIconClickListener(null);
        // Both location sources are dropped without deactivate being called.
        locationSource = null;
        prevLocationSource = null;
        setOnModalLayerClickListener(null);
    }

    public void onLocationIconClick() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same deferred null and availability check as the posted click emitters.
                if (onLocationIconClickListener != null && !isUnavailable()) {
                    onLocationIconClickListener.onLocationIconClick();
                }
            }
        });
    }

    public void setOnMapLoadedListener(final MTMap.OnMapLoadedListener listener) {
        // The whole assignment is posted, so the field does not change until the Runnable runs. A
        // listener set after the load is then called once at that point.
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    onMapLoadedListener = null;
                    return;
                }
                onMapLoadedListener = listener;
                if (mapLoaded) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    /**
     * The contains check is needed because onMapLoadedListeners is a list and would otherwise hold
     * duplicates. The listener is stored at once, but the catch-up call for an already loaded map
     * goes through CommonUtils.postOnMainThread, and mapLoaded is read when that Runnable runs.
     */
    public void addOnMapLoadedListener(final MTMap.OnMapLoadedListener listener) {
        if (listener == null) return;

        if (onMapLoadedListeners.contains(listener)) return;

        onMapLoadedListeners.add(listener);

        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mapLoaded && listener != null) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    public void addOnRenderThreadMapLoadedListener(final MTMap.OnRenderThreadMapLoadedListener listener) {
        if (listener == null) return;

        if (onRenderThreadMapLoadedListeners.contains(listener)) return;

        onRenderThreadMapLoadedListeners.add(listener);

        // Unlike addOnMapLoadedListener, the catch-up call runs at once on the caller's thread.
        if (renderThreadMapLoaded) {
            listener.onRenderThreadMapLoaded();
        }
    }

    public void addOnCameraChangeListener(MTMap.OnCameraChangeListener listener) {
        if (listener == null) return;

        // CopyOnWriteArraySet already refuses an element equal to one it holds; null is rejected
        // before reaching the set.
        if (onCameraChangeListeners.contains(listener)) return;

        onCameraChangeListeners.add(listener);
    }

    public void removeOnCameraChangeListener(MTMap.OnCameraChangeListener listener) {
        if (listener == null) return;

        // Removing an absent listener is a no-op either way; the contains check only skips the
        // remove call.
        if (!onCameraChangeListeners.contains(listener)) return;

        onCameraChangeListeners.remove(listener);
    }

    public void setOnIndoorStateChangeListener(MTMap.OnIndoorChangeListener onIndoorChangeListener) {
        this.onIndoorChangeListener = onIndoorChangeListener;
    }

    public void setOnMapLongClickListener(MTMap.OnMapLongClickListener onMapLongClickListener) {
        this.onMapLongClickListener = onMapLongClickListener;
    }

    public void setOnMapClickListener(MTMap.OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    public void setOnMapPoiClickListener(MTMap.OnMapPoiClickListener onMapPoiClickListener) {
        this.onMapPoiClickListener = onMapPoiClickListener;
    }

    public void setOnMapAoiClickListener(MTMap.OnMapAoiClickListener onMapAoiClickListener) {
        this.onMapAoiClickListener = onMapAoiClickListener;
    }

    public void setOnModalLayerClickListener(MTMap.OnMapMaskClickListener mapMaskClickListener) {
        this.onMapMaskClickListener = mapMaskClickListener;
    }

    public void setOnPOIsStableListener(MTMap.OnPOIsStableListener onPOIsStableListener) {
        this.onPOIsStableListener = onPOIsStableListener;
    }

    public void setOnCameraChangeListener(MTMap.OnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
    }

    public void setOnMarkerClickListener(MTMap.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public void setOnMarkerDragListener(MTMap.OnMarkerDragListener onMarkerDragListener) {
        this.onMarkerDragListener = onMarkerDragListener;
    }

    public void setOnMarkerSelectChangeListener(MTMap.OnMarkerSelectChangeListener listener) {
        this.onMarkerSelectChangeListener = listener;
    }

    public void setOnPolylineClickListener(MTMap.OnPolylineClickListener onPolylineClickListener) {
        this.onPolylineClickListener = onPolylineClickListener;
    }

    public void setOnScreenLocationPointClickListener(MTMap.OnScreenLocationPointClickListener onScreenLocationPointClickListener) {
        this.onScreenLocationPointClickListener = onScreenLocationPointClickListener;
    }

    public void setOnPolygonClickListener(MTMap.OnPolygonClickListener onPolygonClickListener) {
        this.onPolygonClickListener = onPolygonClickListener;
    }

    public MTMap.OnInfoWindowClickListener getInfoWindowClickListener() {
        return onInfoWindowClickListener;
    }

    public void setOnInfoWindowClickListener(MTMap.OnInfoWindowClickListener infoWindowClickListener) {
        this.onInfoWindowClickListener = infoWindowClickListener;
    }

    public void setCameraCancelCallback(MTMap.CancelableCallback callback) {
        // A null callback is ignored, so this method cannot clear a pending one.
        if (callback == null) return;

        // The old callback is cancelled on the caller's thread, whatever isSyncCancelCallback
        // says, before it is replaced.
        if (cancelableCallback != null) {
            cancelableCallback.onCancel();
        }

        cancelableCallback = callback;
    }

    public void setOnUserLocationChangedListener(LocationSource.OnLocationChangedListener onUserLocationChangedListener) {
        this.onUserLocationChangedListener = onUserLocationChangedListener;
    }

    public void setOnLocationIconClickListener(MTMap.OnLocationIconClickListener onLocationIconClickListener) {
        this.onLocationIconClickListener = onLocationIconClickListener;
    }

    public void setOnPreloadListener(PreloadListener preloadListener) {
        this.onPreloadListener = preloadListener;
    }

    public void setLocationSource(LocationSource locationSource, LocationSource.OnLocationChangedListener listener) {
        // Example: with source A set, setLocationSource(null, l) makes prevLocationSource A and
        // locationSource null. A second null call overwrites prevLocationSource with null, and
        // setLocationSource(B, l) also sets it to null.
        if (locationSource == null) {
            prevLocationSource = this.locationSource;
        } else {
            prevLocationSource = null;
        }
        this.locationSource = locationSource;
        this.onUserLocationChangedListener = listener;
        // The controller receives true when the source was set to null and false when a source was
        // given.
        if (mapEventListener != null) {
            ((ControllerEventListener) mapEventListener).onLocationSourceChange(locationSource == null);
        }
    }

    public void activateLocationSource() {
		CommonUtils.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Both the listener and the source are read when the Runnable runs, and activation
				// needs both to be non-null.
				if (onUserLocationChangedListener == null || isUnavailable()) return;
				if (locationSource == null) return;
				locationSource.activate(onUserLocationChangedListener);
			}
		});
    }

    public void deactivateLocationSource() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                // The fields are read into locals once, so the branch below acts on one consistent
                // pair.
                LocationSource savedLocationSource = prevLocationSource;
                LocationSource _locationSource = locationSource;
                // The current source takes priority. The previous one is deactivated only when no
                // current source is set, and is then forgotten so it is not deactivated twice.
                if (_locationSource != null) {
                    _locationSource.deactivate();
                } else if (savedLocationSource != null) {
                    savedLocationSource.deactivate();
                    prevLocationSource = null;
                }
            }
        });
    }

    public void setMapEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    private boolean isUnavailable() {
        // The answer rests only on b_2.F applied to nativePtr, read at the moment of the call.
        return !b_2.F(nativePtr);
    }

    public void emitInvalidate() {
        CommonUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same guard order as the other posted controller events; the listener is checked,
                // then availability.
                if (null == mapEventListener || isUnavailable()) return;
                ((ControllerEventListener) mapEventListener).onInvalidate();
            }
        });
    }

    /**
     * Binds this observer to its engine. The render engine is a Java stand-in (NativeEngine), so the
     * binding is the pointer itself: the observer counts as available while it holds one.
     */
    private void nativeInitialize(NativeMapObserver nativeMapObserver, long ptr) {
        nativeMapObserver.nativePtr = ptr;
    }

    private native void nativeDestroy();

    /**
     * Callbacks this observer forwards to. Each is reached through a cast of mapEventListener to
     * ControllerEventListener.
     */
    public interface MapEventListener {
        void onMapStable();

        void onInvalidate();

        /**
         * setLocationSource passes true here when the source was set to null.
         */
        void onLocationSourceChange(boolean isEnabled);

        /**
         * Receives timing keys such as MTMAP_MapSDK_firstRenderTime with a
         * System.currentTimeMillis value, plus any key passed to emitMapEngineOnSyncEventInfo.
         */
        void onSyncEventInfo(String eventName, long value);

        void onMapStableMainThread();

        void onStylePartialRenderEnd();
    }

    /**
     * Notified through onPreloadEnd, which requires the implementation to be an MTMapPreloader.
     */
    public interface PreloadListener {
        void onPreloadEnd(boolean result);
    }

}
