/*
 * Turns touch gestures from a GestureDispatcher and camera-update requests into render-engine
 * camera moves. It turns taps and drags into asynchronous feature queries, whose results are
 * routed to POI, AOI, overlay and map-click handlers. Camera-change events arriving through
 * onMapChanged drive a small state machine (gestureActive, gestureEnded, touchReleased,
 * lastGestureTime). That state machine fires onCameraChangeFinish and the animation callback once
 * the camera has stopped and the finger is up. When merging is enabled, consecutive animateCamera
 * calls build on stored target zoom, bearing, tilt and center instead of the mid-animation camera.
 * The nested BoundsLimiter, while active, confines the map center, the minimum zoom and each
 * scroll step to a restricted region.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.mtmap.rendersdk.QueryObserver;
import com.sankuai.meituan.mapsdk.core.camera.CameraUpdateByBounds;
import com.sankuai.meituan.mapsdk.core.camera.CameraUpdateByPosition;
import com.sankuai.meituan.mapsdk.core.camera.CameraUpdateByScroll;
import com.sankuai.meituan.mapsdk.core.camera.CameraUpdateByZoom;
import com.sankuai.meituan.mapsdk.core.gesture.GestureDispatcher;
import com.sankuai.meituan.mapsdk.core.gesture.GestureListener;
import com.sankuai.meituan.mapsdk.core.interfaces.CameraPositionListener;
import com.sankuai.meituan.mapsdk.core.interfaces.OnMapChangedListener;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.core.render.model.FeatureType;
import com.sankuai.meituan.mapsdk.core.utils.CoordinateConverter;
import com.sankuai.meituan.mapsdk.core.utils.MapMath;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreHolder;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.PointProjector;
import com.sankuai.meituan.mapsdk.mapcore.utils.UiThread;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateMessage.CameraUpdateType;
import com.sankuai.meituan.mapsdk.maps.DensityUtils;
import com.sankuai.meituan.mapsdk.maps.MTMap.CancelableCallback;
import com.sankuai.meituan.mapsdk.maps.MTMap.OnCameraChangeListener;
import com.sankuai.meituan.mapsdk.maps.MTMap.OnMapAoiClickListener;
import com.sankuai.meituan.mapsdk.maps.MTMap.OnMapClickListener;
import com.sankuai.meituan.mapsdk.maps.MTMap.OnMapLongClickListener;
import com.sankuai.meituan.mapsdk.maps.MTMap.OnMapPoiClickListener;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.interfaces.TouchListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapAoi;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transform类处理地图交互变换(如缩放、平移、旋转、倾斜等)
 */
public class Transform implements GestureListener, OnMapChangedListener {

    /**
     * Created in the constructor with this Transform registered as a non-persistent listener; raw
     * MotionEvents reach it through dispatchTouchEvent, and it calls back the gesture methods
     * below.
     */
    public final GestureDispatcher gestureDispatcher;
    public final MapImpl map;
    public final MapViewImpl mapView;
    /**
     * Screen density read once at construction; onFling divides pixel velocities by it so inertia
     * distance is the same across screen densities.
     */
    public final float density;
    /**
     * Shared with BoundsLimiter, which holds a back reference to this Transform so it can
     * interrupt pending animations and compare against cameraPosition.
     */
    public final BoundsLimiter boundsLimiter;

    /**
     * Listener fields are plain assignments from the setters below; null means the matching event
     * is not forwarded to an app listener.
     */
    public TouchListener touchListener;

    public OnMapClickListener mapClickListener;

    public OnMapLongClickListener mapLongClickListener;

    public OnMapPoiClickListener poiClickListener;

    public OnMapAoiClickListener aoiClickListener;

    /**
     * 最近一次相机变化回调或初始化时的相机位置
     */
    public volatile CameraPosition cameraPosition;

    /**
     * animateCamera 传入的回调
     */
    public volatile CancelableCallback cameraCallback;

    //当前动画的目标相机位置
    public volatile CameraPosition pendingCameraPosition;
    /**
     * 默认的CameraPosition，未配置初始相机位置时使用
     */
    public CameraPosition defaultCameraPosition = new CameraPosition.Builder()
            .target(MapDefaults.DEFAULT_TARGET).zoom(10)
            .bearing(0).build();

    //存在锚点时是否按锚点计算动画边距
    public boolean focusEnabled = true;
    /**
     * While null, every gesture handler that checks it returns true without moving the camera, so
     * gestures stay inert until settings are supplied.
     */
    public GestureSettings gestureSettings;
    //地图相机位置变化监听列表
    public volatile CopyOnWriteArrayList<OnCameraChangeListener> cameraChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * 当前回调是否已结束或已取消
     */
    public volatile boolean cameraCancelled = false;
    /**
     * touchup状态
     */
    public volatile boolean touchReleased = true;
    /**
     * 相机已开始变化
     */
    public volatile boolean gestureActive = false;
    /**
     * 相机变化已结束，等待通知结束回调
     */
    public volatile boolean gestureEnded = false;
    /**
     * 尚未通知cameraFinish
     */
    public volatile boolean initialCameraPending = true;
    /**
     * 上一次相机变化事件的时间戳
     */
    public volatile long lastGestureTime = 0;
    /**
     * 因为merge camera change 而导致的地图移动目标
     */
    public LatLng targetLatLng;
    /**
     * NaN marks "no merged target yet"; applyCameraUpdate only substitutes a stored target for a
     * value when the field is not NaN, and resetTargets puts all three back to NaN.
     */
    public float targetZoom = Float.NaN;
    public float targetBearing = Float.NaN;
    public float targetTilt = Float.NaN;

    /**
     * Read once in the constructor; when false, applyCameraUpdate returns positions unchanged and
     * resetTargets returns immediately, so the target fields never change.
     */
    public final boolean mergeCameraChange;

    /**
     * Posted to the map handler by scheduleCameraIdle; it only acts when a movement has ended and
     * no type 6 or type 4 event has reset gestureEnded, so a post that runs after the camera
     * started moving again does nothing.
     */
    public final Runnable cameraIdleRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: the end event stores lastGestureTime at t=1000 and the post is delayed 60
            // ms, so at t=1060 the gap is 60 ≥ 50 and the finish path runs; a type 4 event at
            // t=1030 would have cleared gestureEnded and this check fails.
            if (gestureEnded && System.currentTimeMillis() - lastGestureTime >= 50) {
                resetTargets();
                // Both fields are copied to locals and cleared before onFinish, so an
                // animateCamera call made from inside onFinish installs its own callback and
                // target without this runnable wiping them afterwards.
                final CancelableCallback tempCallback = cameraCallback;
                final CameraPosition tempCameraPosition = pendingCameraPosition;
                cameraCallback = null;
                pendingCameraPosition = null;

                // The callback finishes only when an animation target was also recorded; a
                // callback already cancelled through cancelPendingCallback has cameraCancelled set
                // and is skipped here.
                if (tempCallback != null && tempCameraPosition != null && !cameraCancelled) {
                    // 确保回调只结束一次
                    cameraCancelled = true;
                    tempCallback.onFinish();
                }

                // cameraPosition is re-read from the map for each non-null listener, so each
                // listener receives the camera as it stands when that listener is called.
                for (OnCameraChangeListener listener : cameraChangeListeners) {
                    if (listener != null) {
                        cameraPosition = map.getCameraPosition();
                        listener.onCameraChangeFinish(cameraPosition);
                    }
                }

                // Re-arms the one-time CameraPositionListener notification for the next
                // movement. Both flags are reset whether or not there are listeners.
                initialCameraPending = true;
                gestureEnded = false;
            }
        }
    };
    /**
     * Keyed by the query id returned from the render engine; queueGesture adds entries and the
     * query observer removes each one when its result arrives.
     */
    public final Map<Long, PendingGesture> pendingGestures = new HashMap<>();
    /**
     * Read from MapConfig per map key in the constructor; gates every "[gesture]" log line.
     */
    public boolean gestureLogEnabled = false;
    /**
     * Each flag lets its gesture log only on the first callback of a gesture; onGestureEnd sets
     * all of them back to true.
     */
    public boolean flingLogPending = true;
    public boolean scrollLogPending = true;
    public boolean scaleLogPending = true;
    public boolean rotateLogPending = true;
    public boolean pitchLogPending = true;
    /**
     * False while any gesture handler is moving the camera, true again after onGestureEnd;
     * animateCameraInternal only delays gestures when this is true.
     */
    public boolean gestureIdle = true;

    /**
     * Order matters only in that the render engine must exist before setQueryObserver is called;
     * mapView may be null, and every use of it below is guarded.
     */
    public Transform(@NonNull MapImpl mapImpl, MapViewImpl mapView) {
        this.gestureDispatcher = new GestureDispatcher(MapCoreHolder.getContext());
        this.gestureDispatcher.addListener(this, false);
        this.map = mapImpl;
        this.density = DensityUtils.getDensity();
        this.boundsLimiter = new BoundsLimiter(mapImpl, this);
        // Completes the asynchronous query started by queueGesture: the engine reports which
        // feature set answered a query, and the matching PendingGesture is processed with that
        // feature id.
        QueryObserver queryObserver = new QueryObserver() {
            @Override
            public void onQuery(long queryId, long featureId) {
                // remove both looks up and discards the entry, so each query result is handled
                // once.
                PendingGesture pending = pendingGestures.remove(queryId);
                pending.featureId = featureId;
                handlePendingGesture(pending);
            }
        };
        mapImpl.getRenderEngine().setQueryObserver(queryObserver);
        this.mapView = mapView;
        this.gestureLogEnabled = MapConfig.isGestureLog(mapImpl.getMapKey());
        // The assignment sits inside the log call, so the final field is set exactly once here and
        // its value is logged at the same time.
        LogUtil.log("mergeCameraChange=" + (this.mergeCameraChange = MapConfig.isMergeCameraChangeEnabled(mapImpl.getMapKey())));
    }

    /**
     * 合并连续 animate 过程中的camera变化
     *
     * @param update 当前的cameraupdate
     * @param position 当前的cameraposition
     * @param mapPadding 动画使用的边距
     * @return 实际执行的cameraposition
     */
    private CameraPosition applyCameraUpdate(CameraUpdateMessage update, CameraPosition position, float[] mapPadding) {
        // Without merging, the position computed for this update is animated to as-is.
        if (!mergeCameraChange) {
            return position;
        }

        LatLng latLng = position.target;
        float zoom = position.zoom;
        float bearing = position.bearing;
        float tilt = position.tilt;

        CameraUpdateMessage.CameraUpdateType type = update.type;
        // Plain zoom changes without a focus point reuse the merged center and stack on the merged
        // zoom. Example: targetZoom 12 from a running animation plus ZOOM_IN gives 13 even if the
        // camera is momentarily at 11.4.
        if (type == CameraUpdateMessage.CameraUpdateType.ZOOM_IN ||
                type == CameraUpdateType.ZOOM_OUT ||
                type == CameraUpdateType.ZOOM_TO ||
                (type == CameraUpdateType.ZOOM_BY && update.focus == null)) {
            // Keeps the center of the previous merged target so a zoom issued mid-pan does not
            // freeze the camera at the half-way center.
            LatLng target = this.targetLatLng != null ? this.targetLatLng : latLng;
            // ZOOM_TO is not recomputed here; it keeps the zoom from the computed position and
            // only the center, bearing and tilt are merged.
            if (!Float.isNaN(this.targetZoom)) {
                if (type == CameraUpdateType.ZOOM_IN) {
                    zoom = clampZoom(this.targetZoom + 1);
                } else if (type == CameraUpdateType.ZOOM_OUT) {
                    zoom = clampZoom(this.targetZoom - 1);
                } else if (type == CameraUpdateType.ZOOM_BY) {
                    zoom = clampZoom(this.targetZoom + update.zoomAmount);
                }
            }
            if (!Float.isNaN(this.targetBearing)) {
                bearing = this.targetBearing;
            }
            if (!Float.isNaN(this.targetTilt)) {
                tilt = this.targetTilt;
            }
            // Stores the (clamped) result so the next ZOOM_IN or ZOOM_OUT builds on it.
            setTargetZoom(zoom);
            latLng = target;
        } else if (type == CameraUpdateType.SCROLL_BY) {
            resetTargets();
            this.targetLatLng = latLng;
        } else if (type == CameraUpdateType.ZOOM_BY && update.focus != null) {
            resetTargets();
            this.targetLatLng = latLng;
            setTargetZoom(zoom);
        } else if (type == CameraUpdateType.NEW_LATLNG) {
            if (!Float.isNaN(this.targetZoom)) {
                zoom = this.targetZoom;
            }
            if (!Float.isNaN(this.targetBearing)) {
                bearing = this.targetBearing;
            }
            if (!Float.isNaN(this.targetTilt)) {
                tilt = this.targetTilt;
            }
            this.targetLatLng = latLng;
        } else if (type == CameraUpdateType.NEW_LATLNG_ZOOM) {
            if (!Float.isNaN(this.targetBearing)) {
                bearing = this.targetBearing;
            }
            if (!Float.isNaN(this.targetTilt)) {
                tilt = this.targetTilt;
            }
            this.targetLatLng = latLng;
            setTargetZoom(zoom);
        } else if (type == CameraUpdateType.NEW_CAMERA_POSITION) {
            this.targetLatLng = latLng;
            setTargetZoom(zoom);
            setTargetBearing(bearing);
            setTargetTilt(tilt, this.targetZoom);
        } else if (
                type == CameraUpdateType.NEW_CAMERA_POSITION_WITH_PADDING ||
                        type == CameraUpdateType.NEW_LATLNG_BOUNDS ||
                        type == CameraUpdateType.NEW_LATLNG_BOUNDS_RECT ||
                        type == CameraUpdateType.NEW_LATLNG_BOUNDS_WITH_PIXEL) {
            // For bounds and padded updates the engine resolves the final camera with the same
            // padding the animation will use, so the stored targets match where the animation
            // ends.
            RenderEngine renderEngine = map.getRenderEngine();
            CameraPosition finalPosition = map.getRenderEngine().getCameraParameterByOptions(position, mapPadding);
            PointF currentAnchor = renderEngine.getAnchor();
            // With an anchor set, the screen anchor point is converted back to a geographic point
            // under the final camera and used as the target center. The center ratio passed is
            // 0.5, 0.5.
            if (currentAnchor != null) {
                // 地图锚点被锁定时，用锁定锚点修正目标经纬度
                LatLng[] latLng2s = map.getRenderEngine()
                        .fromScreenLocations(new PointF[]{currentAnchor}, finalPosition, new float[]{0.5f, 0.5f});
                if (latLng2s != null && latLng2s.length > 0) {
                    finalPosition = new CameraPosition(latLng2s[0], finalPosition.zoom, finalPosition.tilt, finalPosition.bearing);
                }
            }
            // The returned position still carries the incoming center; only the stored targets
            // take the engine-resolved values.
            if (finalPosition != null) {
                this.targetLatLng = finalPosition.target;
                setTargetZoom(finalPosition.zoom);
                setTargetBearing(finalPosition.bearing);
                setTargetTilt(tilt, this.targetZoom);
            }
        }

        // For types not matched above, merging leaves the values untouched and only repackages
        // them.
        return new CameraPosition(latLng, zoom, tilt, bearing);
    }

    /**
     * Called when a new animation starts or a gesture interrupts one; it fires onCancel at most
     * once per callback, clears the target, and stops the engine animation.
     */
    private void cancelPendingCallback() {
        // 仅当callback未结束或取消时才调用onCancel
        if (cameraCallback != null && !cameraCancelled) {
            // 确保onCancel只被调用一次
            cameraCancelled = true;
            cameraCallback.onCancel();
            cameraCallback = null;
        }
        // Cleared even when no callback was registered, so onInterrupt and cameraIdleRunnable see
        // no pending animation afterwards.
        pendingCameraPosition = null;
        // 取消底层正在执行的动画
        if (map.getRenderEngine() != null) {
            map.getRenderEngine().cancelAnimation();
        }
    }

    /**
     * 执行要素点击事件。包括POI点击、AOI点击、矢量点、矢量线和矢量面的点击。
     *
     * @param featureId      查询结果ID。
     * @param featureNameKey 要素在查询结果中的序号。
     * @param featureName    要素的id属性。
     * @param location       点击位置对应的经纬度。
     *
     * @return 返回true表示点击已被处理，返回false表示未能被处理。
     */
    private boolean handleFeatureClick(long featureId, int featureNameKey, String featureName, LatLng location) {
        // Routes one queried feature by geometry: points try POI, then the feature interceptor,
        // then overlays; lines go to overlays; polygons try AOI, then overlays; other types are
        // unhandled. The return value is true when any step consumes the click.
        boolean handled = true;
        boolean poiHandled = false;
        FeatureType featureType = map.getRenderEngine().getFeatureType(featureId, featureNameKey);
        switch (featureType) {
            case Point:
                if (poiClickListener != null) {
                    poiHandled = handlePoiClick(featureId, featureNameKey);
                }

                // With no POI listener or a rejected POI, an interceptor that handles the click
                // ends the switch with handled still true, so overlays and the fallback
                // source-layer callback are skipped.
                if (!poiHandled) {
                    if (map.getFeatureInterceptor().handleClick(featureName)) {
                        break;
                    }
                    handled = map.getOverlayManager().onPointFeatureClick(featureName, location);
                    break;
                }
                handled = poiHandled;
                break;
            case Line:
                handled = map.getOverlayManager().onLineFeatureClick(featureName, location);
                break;
            case Polygon:
            case MultiPolygon:
                // AOI click handling is attempted only when an AOI listener is set; otherwise the
                // click goes straight to the overlay polygon check.
                handled = aoiClickListener != null ? handleAoiClick(featureId, featureNameKey, location) : false;
                if (!handled) {
                    handled = map.getOverlayManager().onPolygonFeatureClick(featureName);
                }
                break;
            default:
                handled = false;
        }
        // Unhandled features still notify the overlay manager when they carry a non-empty
        // source-layer property, but handled stays false so the caller keeps searching.
        if (!handled) {
            String sourceLayer = map.getRenderEngine().getFeatureStringProperty(featureId, featureNameKey, "render-style-sourcelayer");
            if (!TextUtils.isEmpty(sourceLayer)) {
                map.getOverlayManager().onSourceLayerClick(featureId, featureNameKey, sourceLayer);
            }
        }
        return handled;
    }

    /**
     * 处理等待手势事件
     *
     * @param tag 等待手势事件数据对象
     */
    private void handlePendingGesture(PendingGesture tag) {
        // Walks the features of one query result in order until one handles the gesture. Drags
        // stop after the overlay manager reports the query finished; clicks that nothing handled
        // fall through to the map-click listener and the overlay map-click callback.
        int featureNum = map.getRenderEngine().getFeatureNum(tag.featureId);
        boolean handled = false;
        // featureNum of zero skips the loop, so an empty result goes straight to the fallback
        // handling below.
        for (int i = 0; !handled && i < featureNum; i++) {
            String featureName = map.getRenderEngine().getFeatureStringProperty(tag.featureId, i, "id");
            switch (tag.type) {
                case OnDrag:
                    handled = map.getOverlayManager().onDragFeature(featureName);
                    break;
                default:
                    handled = handleFeatureClick(tag.featureId, i, featureName, tag.latLng);
                    // When the overlay manager asks for a new query, the click is re-queued at the
                    // same screen point and this result is abandoned; onQueryFinished and
                    // map-click fallbacks run later, for the new query.
                    if (!handled && map.getOverlayManager().shouldRequeryClick()) {
                        Point point = map.getProjection().toScreenLocation(tag.latLng);
                        queueGesture(point.x, point.y, GestureType.OnClick);
                        return;
                    }
                    break;
            }
        }
        // Runs for both drag and click results, after the loop, whether or not a feature handled
        // the gesture.
        map.getOverlayManager().onQueryFinished();
        if (tag.type == GestureType.OnDrag) {
            return;
        }
        // The app map-click listener needs a location, but the overlay map-click callback runs for
        // every unhandled click.
        if (!handled) {
            if (mapClickListener != null && tag.latLng != null) {
                mapClickListener.onMapClick(tag.latLng);
            }
            map.getOverlayManager().getMapClickCallback().onMapClick();
        }
    }

    /**
     * Chooses the calculator class by update type and lets it resolve against the engine's current
     * state. Any other type leaves the result null, and animateCameraInternal then starts no
     * animation.
     */
    public static CameraPosition computeCameraPosition(final RenderEngine renderEngine,
                                                       CameraUpdate cu) {
        CameraPosition cameraPosition = null;
        CameraUpdateMessage cameraUpdeetMessage = cu.getCameraUpdateMessage();
        switch (cameraUpdeetMessage.type) {
            case ZOOM_BY:
            case ZOOM_IN:
            case ZOOM_OUT:
            case ZOOM_TO:
                CameraUpdateByZoom cameraUpdateByZoom = new CameraUpdateByZoom(
                        cameraUpdeetMessage);
                cameraPosition = cameraUpdateByZoom
                        .getCameraPosition(renderEngine);
                break;
            case SCROLL_BY:
                CameraUpdateByScroll cameraUpdateByScroll = new CameraUpdateByScroll(
                        cameraUpdeetMessage);
                cameraPosition = cameraUpdateByScroll.getCameraPosition(renderEngine);
                break;
            case NEW_CAMERA_POSITION:
            case NEW_CAMERA_POSITION_WITH_PADDING:
            case NEW_LATLNG:
            case NEW_LATLNG_ZOOM:
                CameraUpdateByPosition cameraUpdateByPosition = new CameraUpdateByPosition(
                        cameraUpdeetMessage);
                cameraPosition = cameraUpdateByPosition
                        .getCameraPosition(renderEngine);
                break;
            case NEW_LATLNG_BOUNDS:
            case NEW_LATLNG_BOUNDS_RECT:
            case NEW_LATLNG_BOUNDS_WITH_PIXEL:
                CameraUpdateByBounds cameraUpdateByBounds = new CameraUpdateByBounds(
                        cameraUpdeetMessage);
                cameraPosition = cameraUpdateByBounds
                        .getCameraPosition(renderEngine);
                break;
        }
        return cameraPosition;
    }

    /**
     * @param cu                 更新信息
     * @param duration           相机移动时间，毫秒为单位
     * @param cancelableCallback 接口返回值
     * @param mode               动画过渡方式
     */
    public synchronized void animateCameraInternal(CameraUpdate cu, long duration, final CancelableCallback cancelableCallback,
                                                   final TransitionMode mode) {
        // Resolves the target camera and the animation padding. It cancels any running animation
        // and callback, optionally merges the target with earlier targets, then animates in
        // DEFAULT or ZOOM_OUT_IN mode. Synchronized, so concurrent callers cannot interleave the
        // callback and target fields.
        final RenderEngine renderEngine = map.getRenderEngine();
        if (map.isUnavailable("animateCamera")) {
            return;
        }
        if (renderEngine == null) {
            return;
        }
        if (cu == null) {
            return;
        }
        // A negative map size aborts; a zero size is allowed through.
        if (renderEngine.getMapWidth() < 0 || renderEngine.getMapHeight() < 0) {
            return;
        }
        // Only when no gesture is in progress are gestures held off for 200 ms, so the new
        // animation is not immediately interrupted by leftover touch input.
        if (gestureIdle && mapView != null) {
            if (gestureLogEnabled) {
                String tag = "MapViewImpl@" + mapView.hashCode();
                LogUtil.log("[gesture]" + tag + " animateCamera CameraUpdate:{" + cu + "} , durationMs:" + duration);
            }
            mapView.delayGestures(200, null);
        }
        CameraUpdateMessage cameraUpdeetMessage = cu.getCameraUpdateMessage();
        PointF currentAnchor = renderEngine.getAnchor();
        float left = 0f;
        float top = 0f;
        float right = 0f;
        float bottom = 0f;
        // With an anchor, the padding is the distance from the anchor to each edge so the
        // animation centres on the anchor. Example: a 1080×1920 map with the anchor at (540, 1200)
        // gives left 540, top 1200, right 540, bottom 720.
        if (currentAnchor != null && focusEnabled
                && cameraUpdeetMessage.type != CameraUpdateType.NEW_LATLNG_BOUNDS
                && cameraUpdeetMessage.type != CameraUpdateType.NEW_LATLNG_BOUNDS_RECT
                && cameraUpdeetMessage.type != CameraUpdateType.NEW_CAMERA_POSITION_WITH_PADDING
        ) {
            left = currentAnchor.x;
            top = currentAnchor.y;
            right = renderEngine.getMapWidth() - currentAnchor.x;
            bottom = renderEngine.getMapHeight() - currentAnchor.y;
        } else if (cameraUpdeetMessage.type == CameraUpdateType.NEW_CAMERA_POSITION_WITH_PADDING) {
            top = cameraUpdeetMessage.paddingTop;
            left = cameraUpdeetMessage.paddingLeft;
            right = cameraUpdeetMessage.paddingRight;
            bottom = cameraUpdeetMessage.paddingBottom;
        }
        // Bounds updates always use their own padding, even when an anchor was applied above;
        // NEW_LATLNG_BOUNDS_WITH_PIXEL keeps zero or anchor padding.
        if (cameraUpdeetMessage.type == CameraUpdateType.NEW_LATLNG_BOUNDS_RECT ||
                cameraUpdeetMessage.type == CameraUpdateType.NEW_LATLNG_BOUNDS) {
            top = cameraUpdeetMessage.paddingTop;
            left = cameraUpdeetMessage.paddingLeft;
            right = cameraUpdeetMessage.paddingRight;
            bottom = cameraUpdeetMessage.paddingBottom;
        }
        // Computed before cancelling, so the position is resolved from the engine state before the
        // running animation is stopped.
        CameraPosition to = computeCameraPosition(map.getRenderEngine(), cu);
        // When the current callback is already finished or cancelled, this call, including its
        // cancelAnimation, is skipped.
        if (!cameraCancelled) {
            cancelPendingCallback();
        }
        // A null target leaves the previous animation cancelled and registers nothing, so the
        // supplied callback is never called.
        if (to != null) {
            pendingCameraPosition = to;
            if (cancelableCallback != null) {
                cameraCancelled = false;
                cameraCallback = cancelableCallback;
            }
            // While the bounds limiter is active, the zoom is raised to its minimum. Example:
            // minZoom 14 and a requested zoom of 12 animate to 14; a NaN zoom is passed through
            // unchanged.
            CameraPosition cp = new CameraPosition(to.target,
                    boundsLimiter.isActive() && !Float.isNaN(to.zoom) ? (float) boundsLimiter.clampToMinZoom(to.zoom) : to.zoom,
                    to.tilt, to.bearing);
            float[] itemPadding = new float[]{left, top, right, bottom};
            // Merging sees the already clamped position, so stored target zoom respects the
            // limiter minimum.
            cp = applyCameraUpdate(cameraUpdeetMessage, cp, itemPadding);
            // The anchor is cleared during the call because the padding already encodes it, and it
            // is restored right after so gestures keep the locked anchor.
            PointF oldAnchor = map.getRenderEngine().getAnchor();
            map.getRenderEngine().setAnchor(null, false);
            // Any other transition mode starts no animation, although the target and callback were
            // already stored.
            switch (mode) {
                case DEFAULT:
                    map.getRenderEngine().setCameraPosition(cp, itemPadding, (int) duration);
                    break;
                case ZOOM_OUT_IN:
                    map.getRenderEngine().flyTo(cp, itemPadding, (int) duration);
                    break;
                default:
                    break;
            }
            map.getRenderEngine().setAnchor(oldAnchor, false);
        }
    }

    /**
     * 重置merge camera change目标变量
     */
    public void resetTargets() {
        // Called from dispatchTouchEvent and the idle runnable, so a touch or a finished movement
        // breaks the merge chain and the next update starts from the real camera.
        if (!mergeCameraChange) {
            return;
        }

        targetLatLng = null;
        targetZoom = Float.NaN;
        targetBearing = Float.NaN;
        targetTilt = Float.NaN;
    }

    /**
     * Removes only this Transform from the dispatcher; other registered gesture listeners stay.
     */
    public void release() {
        if (cameraChangeListeners != null) {
            cameraChangeListeners.clear();
        }
        gestureDispatcher.removeListener(this);
    }

    /**
     * Applies the camera instantly (duration 0) and mirrors it in cameraPosition, falling back to
     * defaultCameraPosition when options give none.
     */
    public void applyOptions(MapViewOptions options) {
        if (options != null && options.getCameraPosition() != null) {
            CameraPosition optionsPosition = options.getCameraPosition();
            if (map.getRenderEngine() != null) {
                map.getRenderEngine().moveCamera(optionsPosition, 0);
            }
            cameraPosition = optionsPosition;
        } else {
            if (map.getRenderEngine() != null) {
                map.getRenderEngine().moveCamera(defaultCameraPosition, 0);
            }
            cameraPosition = defaultCameraPosition;
        }
    }

    /**
     * Clearing targets first means any touch makes the next animateCamera start from the live
     * camera rather than a stale merged target.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        resetTargets();
        return gestureDispatcher.onTouchEvent(event);
    }

    public void registerGestureListener(GestureListener listener, boolean persist) {
        gestureDispatcher.addListener(listener, persist);
    }

    public GestureDispatcher getGestureDispatcher() {
        return gestureDispatcher;
    }

    public boolean isMergeCameraChange() {
        return mergeCameraChange;
    }

    /**
     * Duration 0 with DEFAULT mode, so the engine is given a zero-length camera move.
     */
    public void animateCamera(CameraUpdate cu, CancelableCallback callback) {
        animateCameraInternal(cu, 0L, callback, TransitionMode.DEFAULT);
    }

    public void unregisterGestureListener(GestureListener listener) {
        gestureDispatcher.removeListener(listener);
    }

    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        boundsLimiter.setRestrictBounds(bounds, mode);
    }

    public void updateLimitBox(LatLngBounds bounds, RestrictBoundsFitMode mode, boolean animate) {
        boundsLimiter.updateLimitBox(bounds, mode, animate);
    }

    public void setOnMapAoiClickListener(OnMapAoiClickListener listener) {
        this.aoiClickListener = listener;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMapTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        this.poiClickListener = listener;
    }

    /**
     * Passes no target; zoom and bearing are read back from the engine so only tilt gets a new
     * value, applied with duration 0.
     */
    public void setPitch(double pitch) {
        map.getRenderEngine().moveCamera(new CameraPosition(null, (float) map.getRenderEngine().getZoom(), (float) pitch,
                (float) map.getRenderEngine().getBearing()), 0);
    }

    public void setGestureSettings(GestureSettings settings) {
        this.gestureSettings = settings;
    }

    @Override
    public void onMapMoveStart() {
        // 转发Dispatcher事件
    }

    /**
     * Each camera event updates cameraPosition first. Types 6 and 4 mark movement in progress,
     * types 4 and 5 notify change listeners, type 5 ends the movement and schedules the idle
     * check, and type 2 forwards onMapMoveStart.
     */
    @Override
    public void onMapChanged(int type, CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        // The CameraPositionListener notification is sent once per movement; cameraIdleRunnable
        // re-arms it after the movement finishes.
        if (type == 6) {
            if (initialCameraPending) {
                notifyCameraListeners(map.getCameraPosition());
                initialCameraPending = false;
            }
        }
        // Refreshing lastGestureTime and clearing gestureEnded here stops a queued idle runnable
        // from finishing while the camera is still moving.
        if (type == 6 || type == 4) {
            lastGestureTime = System.currentTimeMillis();
            gestureActive = true;
            gestureEnded = false;
        }
        // Listeners get the position passed in with the event, not a fresh read from the map.
        if (type == 4 || type == 5) {
            if (cameraChangeListeners != null && cameraChangeListeners.size() > 0) {
                for (OnCameraChangeListener cameraChangeListener : cameraChangeListeners) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(cameraPosition);
                    }
                }
            }
            // The center limit depends on the current zoom and viewport, so it is recomputed after
            // every change while the limiter is active.
            if (boundsLimiter != null && boundsLimiter.isActive()) {
                // 限制区域生效时同步更新中心点限制范围
                boundsLimiter.updateCenterLimit(boundsLimiter.bounds);
            }
        }
        // Only the first end event after movement schedules the idle check; repeated end events
        // are ignored until a new type 6 or 4 event arrives.
        if (type == 5) {
            if (gestureActive && !gestureEnded) {
                gestureActive = false;
                gestureEnded = true;
                lastGestureTime = System.currentTimeMillis();
                scheduleCameraIdle();
            }
        }
        // Posted to the UI thread so listeners run there regardless of which thread delivered the
        // camera event; this Transform receives it too, and its handler does nothing.
        if (type == 2) {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    for (GestureListener gestureListener : gestureDispatcher.getListeners()) {
                        gestureListener.onMapMoveStart();
                    }
                }
            });
        }
    }

    @Override
    public void onGestureEnd(float x, float y) {
        // Re-arms the once-per-gesture logs and marks gestures idle so the next animateCamera
        // delays gestures again.
        flingLogPending = true;
        scrollLogPending = true;
        scaleLogPending = true;
        rotateLogPending = true;
        pitchLogPending = true;
        gestureIdle = true;
    }

    @Override
    public void onGestureBegin(float focusX, float focusY) {

    }

    @Override
    public boolean onFling(double velocityX, double velocityY, double preVelocityX, double preVelocityY) {
        if (map.isUnavailable("onFlingListener")) {
            return true;
        }
        // Inertia is disabled while the bounds limiter is active, since moveBy here does not pass
        // through aptMoveDistance.
        if (gestureSettings == null || !gestureSettings.isScrollGesturesEnabled() || boundsLimiter.isActive()) {
            return true;
        }
        gestureIdle = false;
        if (flingLogPending) {
            if (mapView != null && gestureLogEnabled) {
                String tag = "MapViewImpl@" + mapView.hashCode();
                LogUtil.log("[gesture]" + tag + " onFlingListener ");
            }
            flingLogPending = false;
        }
        // Tilt slows inertia. Example: pitch 30 gives scale 3 and k 4.5, while pitch 0 gives k
        // 1.5.
        double pitch = map.getRenderEngine().getPitch();
        double scale = pitch != 0 ? pitch / 10.d : 0;
        // 俯仰角越大，惯性移动越慢
        double k = scale + 1.5;
        // Velocity converted to density-independent units. Example: preVelocityX 900 and density 3
        // give length 300.
        double length = Math.hypot(preVelocityX / density, preVelocityY / density);
        // With length 300 and k 4.5, duration is 300/7/4.5 + 150 ≈ 159 ms; the 150 ms base applies
        // even to tiny flings.
        long duration = (long) (length / 7 / k + 150);
        // Offset per axis is velocity / k / density. Example: 900 / 4.5 / 3 ≈ 66.7 px over the
        // duration.
        map.getRenderEngine().moveBy(new PointF((float) (preVelocityX / k / density), (float) (preVelocityY / k / density)), (int) duration);
        return true;
    }

    @Override
    public boolean onSingleTap(MotionEvent motionEvent) {
        LogUtil.logEvent("mtmapsdk_delegate_ontapclick", null);
        if (map.isUnavailable("onClickListener")) {
            return true;
        }
        // A non-zero flag means an on-screen UI element was hit; if its manager handles the click,
        // no feature query is issued. Otherwise the tap becomes an asynchronous OnClick query.
        // Every path returns true.
        int flag = map.getRenderEngine().queryScreenUi(motionEvent.getX(), motionEvent.getY());
        if (flag != 0) {
            if (map.getScreenUiManager().handleClick(flag)) {
                return true;
            }
        }
        queueGesture((int) motionEvent.getX(), (int) motionEvent.getY(), GestureType.OnClick);
        return true;
    }

    @Override
    public void onInterrupt() {
        // Only cancels when an animation target is pending, so an interrupt with nothing running
        // leaves the callback state and the engine alone.
        if (pendingCameraPosition != null) {
            cancelPendingCallback();
        }
    }

    @Override
    public boolean onDrag(int focusX, int focusY, int status) {
        // Status 0 starts a drag, 1 moves it and 2 ends it; any other value returns false.
        switch (status) {
            case 0:
                // Queues a feature query so the overlay manager can learn which feature is being
                // dragged; the query result arrives later through the observer.
                queueGesture(focusX, focusY, GestureType.OnDrag);
                // 开始拖拽后与拖拽移动一样处理
            case 1:
                return map.getOverlayManager().onDragMove(focusX, focusY);
            case 2:
                return map.getOverlayManager().onDragEnd();
            default:
                return false;
        }
    }

    @Override
    public boolean onTwoFingerTap(float focusX, float focusY) {
        if (map.isUnavailable("onTwoFingerTap")) {
            return true;
        }
        if (gestureSettings == null || !gestureSettings.isTwoFingerTapZoomEnabled()) {
            return true;
        }
        gestureIdle = false;
        if (mapView != null && gestureLogEnabled) {
            String tag = "MapViewImpl@" + mapView.hashCode();
            LogUtil.log("[gesture]" + tag + " onTwoFingerTap zoomOut + x:" + focusX + " + y:" + focusY);
        }
        zoomOutAt(focusX, focusY);
        return true;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // touchReleased tracks whether a finger is down. On UP or CANCEL it reschedules the idle
        // check, because a movement that ended while the finger was still down could not schedule
        // it then.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (touchReleased) {
                    touchReleased = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touchReleased) {
                    touchReleased = true;
                    scheduleCameraIdle();
                }
                break;
        }
        // The app touch listener sees every event; the method always returns false.
        if (touchListener != null && !map.isUnavailable("onTouchListener")) {
            touchListener.onTouch(event);
        }
        return false;
    }

    @Override
    public boolean onPitch(double delta) {
        if (map.isUnavailable("onPitchListener")) {
            return true;
        }
        if (gestureSettings == null || !gestureSettings.isTiltGesturesEnabled() || boundsLimiter.isActive()) {
            return true;
        }
        gestureIdle = false;
        if (pitchLogPending) {
            if (mapView != null && gestureLogEnabled) {
                String tag = "MapViewImpl@" + mapView.hashCode();
                LogUtil.log("[gesture]" + tag + " onPitchListener pitch:" + delta);
            }
            pitchLogPending = false;
        }
        // Each pitch delta is scaled by 0.3. Example: pitch 20 and delta 10 set pitch 23.
        setPitch(map.getRenderEngine().getPitch() + delta * 0.3);
        return true;
    }

    @Override
    public boolean onDoubleTap(float focusX, float focusY) {
        if (gestureSettings == null || !gestureSettings.isDoubleTapZoomEnabled()) {
            return true;
        }
        if (map.isUnavailable("onDoubleClickListener")) {
            return true;
        }
        gestureIdle = false;
        if (mapView != null && gestureLogEnabled) {
            String tag = "MapViewImpl@" + mapView.hashCode();
            LogUtil.log("[gesture]" + tag + " onDoubleClickListener zoomIn + x:" + focusX + " + y:" + focusY);
        }
        zoomInAt(focusX, focusY);
        return true;
    }

    @Override
    public boolean onRotate(double angle, float focusX, float focusY) {
        if (map.isUnavailable("onRotateListener")) {
            return true;
        }
        if (gestureSettings == null || !gestureSettings.isRotateGesturesEnabled() || boundsLimiter.isActive()) {
            return true;
        }
        // 以地图中心旋转
        double beforeRotate = map.getRenderEngine().getBearing();
        // Adds the gesture angle to the current bearing with no target and duration 0. The log
        // below prints the bearing from before the rotation.
        map.getRenderEngine().moveCamera(new CameraPosition(null, (float) map.getRenderEngine().getZoom(),
                        (float) map.getRenderEngine().getPitch(), (float) (angle + beforeRotate)),
                0);
        gestureIdle = false;
        if (rotateLogPending) {
            if (mapView != null && gestureLogEnabled) {
                String tag = "MapViewImpl@" + mapView.hashCode();
                LogUtil.log("[gesture]" + tag + " onRotateListener bearing:" + beforeRotate);
            }
            rotateLogPending = false;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        if (mapLongClickListener != null && !map.isUnavailable("onLongPressListener")) {
            Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
            LatLng latLng = map.getProjection().fromScreenLocation(point);
            if (latLng != null) {
                mapLongClickListener.onMapLongClick(latLng);
                map.getOverlayManager().getMapClickCallback().onMapLongClick();
            }
        }
    }

    @Override
    public boolean onScale(double deltaZoom, double x, double y, int millis, boolean center) {
        if (map.isUnavailable("onScaleListener")) {
            return true;
        }
        if (gestureSettings == null || !gestureSettings.isZoomGesturesEnabled()) {
            return true;
        }

        // Zoom steps are relative to the engine zoom; the limiter minimum applies first, then the
        // map's own range. Example: zoom 15 with delta 0.5 gives 15.5 unless that is out of range.
        double toZoom = map.getRenderEngine().getZoom() + deltaZoom;
        if (boundsLimiter.isActive()) {
            toZoom = boundsLimiter.clampToMinZoom(toZoom);
        }
        double finalZoom = MapMath.clamp((float) toZoom, map.getMinZoomLevel(),
                map.getMaxZoomLevel());
        final CameraPosition camera = map.getRenderEngine().getCameraPosition();
        if (camera != null) {
            CameraPosition cameraPosition =
                    new CameraPosition.Builder().target(camera.target).zoom((float) finalZoom)
                            .tilt(camera.tilt).bearing(camera.bearing).build();
            // Scaling about the center keeps the anchor untouched; otherwise the pinch focus
            // becomes a temporary anchor for this one move.
            if ((gestureSettings != null && gestureSettings.isScaleByMapCenter()) || center) {
                map.getRenderEngine().moveCamera(cameraPosition, millis);
            } else {
                // 使用锚点缩放,需要额外操作锚点
                PointF anchor = new PointF((float) x, (float) y);
                PointF oldAnchor = map.getRenderEngine().getAnchor();
                map.getRenderEngine().setAnchor(anchor, false);
                map.getRenderEngine().moveCamera(cameraPosition, millis);
                // 恢复原锚点
                map.getRenderEngine().setAnchor(oldAnchor, false);
            }
        }
        gestureIdle = false;
        if (scaleLogPending) {
            if (mapView != null && gestureLogEnabled) {
                final PointF anchor = new PointF((float) x, (float) y);
                String tag = "MapViewImpl@" + mapView.hashCode();
                LogUtil.log("[gesture]" + tag + " onScaleListener anchor:" + anchor + " zoom:" + finalZoom);
            }
            scaleLogPending = false;
        }
        return true;
    }

    @Override
    public boolean onScroll(double distanceX, double distanceY) {
        if (map.isUnavailable("onScrollListener")) {
            return true;
        }
        if (gestureSettings == null || !gestureSettings.isScrollGesturesEnabled()) {
            return true;
        }
        gestureIdle = false;
        if (scrollLogPending) {
            if (mapView != null && gestureLogEnabled) {
                String tag = "MapViewImpl@" + mapView.hashCode();
                LogUtil.log("[gesture]" + tag + " onScrollListener limitBox + moveBy + distanceX:" + distanceX + " + distanceY:" + distanceY);
            }
            scrollLogPending = false;
        }
        if (boundsLimiter.isActive()) {
            // The limiter trims the requested distance so the viewport stays inside the restricted
            // rectangle; the result is negated because map movement runs opposite to the finger
            // distance.
            float[] pointF = boundsLimiter.aptMoveDistance((float) distanceX, (float) distanceY);
            // 移动方向与滑动距离相反
            map.getRenderEngine().moveBy(new PointF(-pointF[0], -pointF[1]), 0);
        } else {
            // Duration 0 makes the pan follow the finger directly.
            map.getRenderEngine().moveBy(new PointF(-(float) distanceX, -(float) distanceY), 0);
        }
        return true;
    }

    /**
     * Zooms one level in over 300 ms, clamped by the limiter minimum and then the map range. The
     * anchor swap mirrors onScale so the tapped point stays fixed unless scale-by-center is
     * enabled.
     */
    public void zoomInAt(float focusX, float focusY) {
        double oldZoom = map.getRenderEngine().getZoom();
        double newZoom = oldZoom + 1;
        if (boundsLimiter.isActive()) {
            newZoom = boundsLimiter.clampToMinZoom(newZoom);
        }
        newZoom = MapMath.clamp((float) newZoom, map.getMinZoomLevel(),
                map.getMaxZoomLevel());

        if (gestureSettings != null && gestureSettings.isScaleByMapCenter()) {
            double animatedZoom = newZoom;
            map.getRenderEngine().moveCamera(
                    new CameraPosition(null, (float) animatedZoom, (float) map.getRenderEngine().getPitch(),
                            (float) map.getRenderEngine().getBearing()), 300);
        } else {
            PointF anchor = new PointF(focusX, focusY);
            PointF oldAnchor = map.getRenderEngine().getAnchor();
            map.getRenderEngine().setAnchor(anchor, false);

            double animatedZoom = newZoom;
            map.getRenderEngine().moveCamera(
                    new CameraPosition(null, (float) animatedZoom, (float) map.getRenderEngine().getPitch(),
                            (float) map.getRenderEngine().getBearing()), 300);

            map.getRenderEngine().setAnchor(oldAnchor, false);
        }
    }

    /**
     * Same as zoomInAt with one level out. Example: zoom 10 with an active limiter minZoom of 10
     * stays at 10.
     */
    public void zoomOutAt(float focusX, float focusY) {
        double oldZoom = map.getRenderEngine().getZoom();
        double newZoom = oldZoom - 1;
        if (boundsLimiter.isActive()) {
            newZoom = boundsLimiter.clampToMinZoom(newZoom);
        }
        newZoom = MapMath.clamp((float) newZoom, map.getMinZoomLevel(),
                map.getMaxZoomLevel());

        if (gestureSettings != null && gestureSettings.isScaleByMapCenter()) {
            double animatedZoom = newZoom;
            map.getRenderEngine().moveCamera(
                    new CameraPosition(null, (float) animatedZoom, (float) map.getRenderEngine().getPitch(),
                            (float) map.getRenderEngine().getBearing()), 300);
        } else {
            PointF anchor = new PointF(focusX, focusY);
            PointF oldAnchor = map.getRenderEngine().getAnchor();
            map.getRenderEngine().setAnchor(anchor, false);

            double animatedZoom = newZoom;
            map.getRenderEngine().moveCamera(
                    new CameraPosition(null, (float) animatedZoom, (float) map.getRenderEngine().getPitch(),
                            (float) map.getRenderEngine().getBearing()), 300);

            map.getRenderEngine().setAnchor(oldAnchor, false);
        }
    }

    /**
     * Rejects non-polygon features, ids with the "msa-" prefix and features with
     * dynamic-disable-touch "1"; otherwise it builds a MapAoi and posts it with the click location
     * to the map handler as message 4.
     */
    private boolean handleAoiClick(long clickFeatureId, int clickFeatureLayerIndex, LatLng clickAoiLatlng) {

        FeatureType eventFeatureType = map.getRenderEngine().getFeatureType(clickFeatureId, clickFeatureLayerIndex);
        String eventAoiId = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "id");

        if ((eventFeatureType != FeatureType.Polygon && eventFeatureType != FeatureType.MultiPolygon) ||
                eventAoiId.startsWith("msa-")) {
            return false;
        }

        if (TextUtils.equals(map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "dynamic-disable-touch"), "1")) {
            return false;
        }
        String renderName = map.getRenderEngine()
                .getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "rendername");
        String extraData = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "extra-data");
        String maprenderSourcelayer = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "maprender-sourcelayer");
        MapAoi aoi = new MapAoi(eventAoiId, renderName, new ArrayList<>(), extraData);
        aoi.renderSourceLayer(maprenderSourcelayer);

        // The listener is not called here; the map handler receives the message and the AOI
        // travels as a Parcelable in its Bundle.
        Message message = Message.obtain();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putParcelable("map_aoi", aoi);
        bundle.putParcelable("map_aoi_click_lat_lng", clickAoiLatlng);// 保存用户点击点的地理坐标
        message.setData(bundle);
        map.getHandler().sendMessage(message);
        return true;
    }

    /**
     * Only features from matching source layers become POIs. Their properties are read from the
     * engine, coordinates are converted to the map's coordinate type, and the MapPoi is posted to
     * the map handler as message 3. It returns false for any other layer.
     */
    private boolean handlePoiClick(long clickFeatureId, int clickFeatureLayerIndex) {
        String sourcelayer = map.getRenderEngine()
                .getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex,
                        "render-style-sourcelayer");
        // The layer must contain "dynamicsource_" or occur within the fixed semicolon-joined list
        // of layer names.
        if (!TextUtils.isEmpty(sourcelayer)
                && (sourcelayer.contains("dynamicsource_")
                || "sankuai--poiLabel;sankuai--indoor_poi;sankuai--stationLabel;sankuai--aoiLabel;sankuai--placeLabel"
                .contains(sourcelayer))) {
            String id = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "id");
            String renderName = map.getRenderEngine()
                    .getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "rendername");
            String extraData = map.getRenderEngine()
                    .getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "extra-data");
            String parenId = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "parent_id");
            double latitude = map.getRenderEngine().getFeatureDoubleProperty(clickFeatureId, clickFeatureLayerIndex, "latitude");
            double longitude = map.getRenderEngine().getFeatureDoubleProperty(clickFeatureId, clickFeatureLayerIndex, "longitude");
            // When conversion returns null, the raw latitude and longitude from the feature are
            // kept.
            LatLng latLng = CoordinateConverter.convert(
                    new double[]{latitude, longitude},
                    map.getCoordinateType());
            if (latLng != null) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }

            long floornum = map.getRenderEngine().getFeatureLongProperty(clickFeatureId, clickFeatureLayerIndex, "floornum");
            String indoorFloorName = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "floorname");
            long indoorId = map.getRenderEngine().getFeatureLongProperty(clickFeatureId, clickFeatureLayerIndex, "indoorid");
            final String poitype = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "renderkind");
            String dsource = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "data-source");
            String maprenderSourcelayer = map.getRenderEngine().getFeatureStringProperty(clickFeatureId, clickFeatureLayerIndex, "maprender-sourcelayer");

            String idEncrypt = map.getRenderEngine().getFeatureStringProperty2(clickFeatureId, clickFeatureLayerIndex, "idEncrypt");
            MapPoi mapPoi = new MapPoi(latitude, longitude, renderName, id, parenId, extraData, (int) floornum, indoorFloorName, indoorId);
            mapPoi.renderKind(poitype);
            mapPoi.dataSource(dsource);
            mapPoi.renderSourceLayer(maprenderSourcelayer);
            // Every property named by the feature's key list is attached as well, with coordinates
            // converted the same way as above.
            Map<String, Object> watcherValues = collectFeatureProperties(clickFeatureId, clickFeatureLayerIndex);
            mapPoi.allProperties(watcherValues);
            mapPoi.idEncrypt(idEncrypt);
            Message message = Message.obtain();
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putParcelable("map_poi", mapPoi);
            message.setData(bundle);
            map.getHandler().sendMessage(message);
            return true;
        }
        return false;
    }

    /**
     * Builds a map of all properties the engine lists for the feature, typed by the engine's type
     * codes. Empty or missing key lists yield an empty map.
     */
    private Map<String, Object> collectFeatureProperties(long featureId, int featureIndex) {
        Map<String, Object> properties = new HashMap<>();

        // The key list is one comma-separated string. Example: "id,name,latitude" yields three
        // lookups.
        String fieldsString = map.getRenderEngine().getFeatureStringProperty2(featureId, featureIndex, "__keys__");
        if (!TextUtils.isEmpty(fieldsString)) {
            String[] fields = fieldsString.trim().split(",");
            for (String field : fields) {
                putFeatureProperty(properties, field, featureId, featureIndex);
            }
        }

        // Coordinates are replaced only when both are stored as doubles, so a long or string
        // coordinate is left as read.
        if (properties.containsKey("latitude") && properties.containsKey("longitude")) {
            Object latitude = properties.get("latitude");
            Object longitude = properties.get("longitude");
            if (latitude instanceof Double && longitude instanceof Double) {
                LatLng latLng = CoordinateConverter.convert(
                        new double[]{(double) latitude, (double) longitude},
                        map.getCoordinateType());
                if (latLng != null) {
                    properties.put("latitude", latLng.latitude);
                    properties.put("longitude", latLng.longitude);
                }
            }
        }

        return properties;
    }

    /**
     * Reads one property with the getter matching its engine type code: 1 boolean, 2 long, 3
     * double, 4 string. Code 0 or an unknown code adds nothing.
     */
    private void putFeatureProperty(@NonNull Map<String, Object> map, String field, long featureId, int featureIndex) {
        if (TextUtils.isEmpty(field)) {
            return;
        }
        // Trimmed because keys split from the comma list may carry surrounding spaces.
        field = field.trim();
        switch (this.map.getRenderEngine().getFeaturePropertyType(featureId, featureIndex, field)) {
            case 1:
                map.put(field, this.map.getRenderEngine().getFeatureBooleanProperty(featureId, featureIndex, field));
                break;
            case 2:
                map.put(field, this.map.getRenderEngine().getFeatureLongProperty(featureId, featureIndex, field));
                break;
            case 3:
                map.put(field, this.map.getRenderEngine().getFeatureDoubleProperty(featureId, featureIndex, field));
                break;
            case 4:
                map.put(field, this.map.getRenderEngine().getFeatureStringProperty2(featureId, featureIndex, field));
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * Only listeners that also implement CameraPositionListener are told; plain camera-change
     * listeners are skipped.
     */
    private void notifyCameraListeners(CameraPosition cameraPosition) {
        if (cameraChangeListeners == null || cameraChangeListeners.isEmpty()) {
            return;
        }
        for (OnCameraChangeListener listener : cameraChangeListeners) {
            if (listener instanceof CameraPositionListener) {
                ((CameraPositionListener) listener).onCameraPosition(cameraPosition);
            }
        }
    }

    /**
     * Starts an asynchronous feature query at a screen point. The geographic location is captured
     * now, so the result is handled against where the tap was, even if the camera moves before the
     * query returns.
     */
    private void queueGesture(
            int x, int y, GestureType type) {
        if (map.isUnavailable("queryRenderedFeatures")) {
            return;
        }
        PendingGesture pendingGesture = new PendingGesture(type,
                map.getProjection().fromScreenLocation(new Point(x, y)),
                SystemClock.elapsedRealtime());
        // The query id is assigned after construction and used as the map key that the query
        // observer later removes.
        long queryId = pendingGesture.queryId = map.getRenderEngine().queryFirstRenderedFeature(x, y);
        pendingGestures.put(queryId, pendingGesture);
    }

    /**
     * 将缩放级别限制在地图最小与最大级别之间
     */
    private float clampZoom(float zoom) {
        // NaN passes through so callers can test for "no value" after clamping.
        if (Float.isNaN(zoom)) {
            return zoom;
        }
        return MapUtils.clamp(zoom, map.getMinZoomLevel(), map.getMaxZoomLevel());
    }

    /**
     * NaN leaves the previous target bearing in place.
     */
    private void setTargetBearing(float bearing) {
        if (!Float.isNaN(bearing)) {
            targetBearing = MapMath.normalizeBearing(bearing);
        }
    }

    /**
     * Finishing waits for both the camera end event and finger release; whichever happens second
     * posts the idle runnable 60 ms later.
     */
    private void scheduleCameraIdle() {
        if (gestureEnded && touchReleased) {
            map.getHandler().postDelayed(cameraIdleRunnable, 60);
        }
    }

    /**
     * A NaN zoom falls back to the current map zoom so calcTilt always gets a number; a NaN tilt
     * keeps the previous target.
     */
    private void setTargetTilt(float tilt, float zoom) {
        if (Float.isNaN(zoom)) {
            zoom = map.getZoomLevel();
        }
        if (!Float.isNaN(tilt)) {
            targetTilt = (float) map.getRenderEngine().calcTilt(tilt, zoom);
        }
    }

    /**
     * The value is clamped to the map range first; NaN leaves the old target in place.
     */
    private void setTargetZoom(float zoom) {
        zoom = clampZoom(zoom);
        if (!Float.isNaN(zoom)) {
            targetZoom = zoom;
        }
    }

    //地图底座相关属性
    public static class BoundsLimiter {

        /**
         * BoundsLimiter holds the restricted region, its fit mode and the minimum zoom that makes
         * the region fill the screen. It exposes helpers that clamp zoom and scroll distance and
         * keep the engine's center limit current.
         */
        public final MapImpl map;

        public final Transform transform;
        /**
         * Default 2.0 is restored by resetMinZoom whenever the limiter is deactivated or a new
         * region is applied.
         */
        public float minZoom = 2.0f;
        /**
         * Stores the region as supplied, not as adjusted by fitBounds; center-limit updates use
         * this value.
         */
        public LatLngBounds bounds;
        /**
         * 是否激活,默认不激活
         */
        public boolean active;
        public RestrictBoundsFitMode fitMode;

        public BoundsLimiter(MapImpl mapImpl, Transform transformParam) {
            this.map = mapImpl;
            this.transform = transformParam;
        }

        /**
         * Shrinks the region by half a screen on each side so the map center can roam only where
         * the viewport stays inside it; returns null without a projection.
         */
        private LatLngBounds toCenterLimitBounds(
                LatLngBounds latLngBounds) {
            Projection projection = map.getProjection();
            RenderEngine renderEngine = map.getRenderEngine();

            if (projection == null) {
                return null;
            }
            //转换成屏幕点
            Point po = projection.toScreenLocation(latLngBounds.northeast);
            // Example on a 1080×1920 map: northeast at screen (2000, -500) becomes (1460, 460),
            // and southwest at (-400, 2500) becomes (140, 1540).
            Point p1 = projection.toScreenLocation(latLngBounds.southwest);
            //向内收缩半个屏幕，得到地图中心点可移动的范围
            final LatLng limitNorthEast = projection.fromScreenLocation(new Point((int) (po.x - renderEngine.getMapWidth() / 2.0f), (int) (po.y + renderEngine.getMapHeight() / 2.0f)));
            final LatLng limitSouthWest = projection.fromScreenLocation(new Point((int) (p1.x + renderEngine.getMapWidth() / 2.0f), (int) (p1.y - renderEngine.getMapHeight() / 2.0f)));
            return new LatLngBounds(limitSouthWest, limitNorthEast);
        }

        /**
         * Screen rectangle of the region: left and bottom come from southwest, right and top from
         * northeast.
         */
        private RectF toScreenRect(
                LatLngBounds latLngBounds) {
            PointF limitNorthEast = new PointF(map.getProjection().toScreenLocation(latLngBounds.northeast));
            PointF limitSouthWest = new PointF(map.getProjection().toScreenLocation(latLngBounds.southwest));
            return new RectF(limitSouthWest.x, limitNorthEast.y, limitNorthEast.x, limitSouthWest.y);
        }

        /**
         * Trims the region in projected units so its aspect ratio matches the screen along the
         * chosen fit axis. Regions already narrower (FIT_WIDTH) or wider (other modes) than needed
         * are returned unchanged.
         */
        private LatLngBounds fitBounds(LatLngBounds latLngBounds, RestrictBoundsFitMode boundsFitMode) {
            RenderEngine renderEngine = map.getRenderEngine();
            PointD node1 = PointProjector.INSTANCE.toPoint(latLngBounds.northeast);
            PointD node2 = PointProjector.INSTANCE.toPoint(latLngBounds.southwest);

            LatLngBounds result;

            // Ratio of region aspect to screen aspect; below 1 the region is relatively taller
            // than the screen, above 1 relatively wider.
            double aspectWange =
                    ((node1.x - node2.x) / (node2.y - node1.y)) /
                            (renderEngine.getMapWidth() / (double) renderEngine.getMapHeight());

            double newWidth;
            PointD centerNode1 = null, centerNode2 = null;
            // Example: region 100 wide and 300 tall on a 1080×1920 screen gives a ratio of about
            // 0.59. The height matching the width is 100×1920/1080 ≈ 177.8, so about 61.1 is
            // trimmed from top and bottom.
            if (boundsFitMode == RestrictBoundsFitMode.FIT_WIDTH) {
                if (aspectWange < 1.0) {
                    newWidth = (node1.x - node2.x) * renderEngine.getMapHeight() / renderEngine.getMapWidth();
                    double newHeight = ((node2.y - node1.y) - newWidth) / 2.0;
                    centerNode1 = new PointD(node1.x, node1.y + newHeight);
                    centerNode2 = new PointD(node2.x, node2.y - newHeight);
                }
            } else {
                // Any mode other than FIT_WIDTH, null included, trims width instead. Example:
                // height 100 on 1080×1920 keeps width 56.25, trimming equally from both sides.
                if (aspectWange > 1.0) {
                    newWidth = (node2.y - node1.y) * renderEngine.getMapWidth() / renderEngine.getMapHeight();
                    double widthDiff = (node1.x - node2.x - newWidth) / 2.0;
                    centerNode1 = new PointD(node1.x - widthDiff, node1.y);
                    centerNode2 = new PointD(node2.x + widthDiff, node2.y);
                }
            }

            // The first node is built from northeast and the second from southwest, so the
            // constructor receives southwest first.
            if (centerNode1 != null && centerNode2 != null) {
                result = new LatLngBounds(PointProjector.INSTANCE.toLatLng(centerNode2), PointProjector.INSTANCE.toLatLng(centerNode1));
            } else {
                result = latLngBounds;
            }

            return result;
        }

        /**
         * 限制是否已经激活
         */
        public boolean isActive() {
            return active;
        }

        /**
         * Deactivating also resets minZoom, so later zoom clamps fall back to 2.0.
         */
        public void setActive(boolean active) {
            this.active = active;
            if (!active) {
                resetMinZoom();
            }
        }

        private void resetMinZoom() {
            this.minZoom = 2.0f;
        }

        /**
         * 检查当前地图中心点是否落在中心点限制范围内
         */
        private boolean isCenterInCenterLimitBounds() {
            // Returns false whenever the map is unavailable or projection data is missing, which
            // in applyLimitBounds forces a camera reset.
            if (map.isUnavailable("isCenterInCenterLimitBounds")) {
                return false;
            }
            Projection projection = map.getProjection();
            RenderEngine renderEngine = map.getRenderEngine();
            LatLngBounds screenBounds = toCenterLimitBounds(bounds);
            LatLng currentCenter = projection.fromScreenLocation(
                    new Point(renderEngine.getMapWidth() / 2,
                            renderEngine.getMapHeight() / 2));
            if (screenBounds != null && currentCenter != null) {
                return screenBounds.contains(currentCenter);
            }
            return false;
        }

        /**
         * A null region disables the limiter. Otherwise it moves the camera onto the fitted region
         * when needed, then installs the center limit and minimum zoom and activates.
         */
        private void applyLimitBounds(LatLngBounds targetBounds, boolean animate) {
            if (targetBounds == null) {
                setActive(false);
                map.getRenderEngine().setCenterLimitBounds(null);
                return;
            }
            // Resolves the camera that shows the fitted region; that camera's zoom becomes the
            // minimum zoom.
            CameraPosition cameraPosition = map.getCameraPositionForBounds(targetBounds, null);
            if (cameraPosition == null) {
                return;
            }
            //需要重置地图的条件
            //1. animate 为 true
            //2. 当前缩放小于目标缩放
            //3. 中心点不在区域内
            boolean needOverrideZoom = animate || map.getRenderEngine().getZoom() < cameraPosition.zoom || !isCenterInCenterLimitBounds();
            //重置地图
            if (needOverrideZoom && !cameraPosition.equals(transform.cameraPosition)) {
                // Interrupting cancels any pending animation and its callback before the jump. The
                // jump also sets tilt and bearing to 0.
                transform.onInterrupt();
                map.getRenderEngine().moveCamera(new CameraPosition(cameraPosition.target, cameraPosition.zoom, 0, 0), 0);
            }
            // Runs after the optional jump so the center limit is computed for the new viewport.
            updateCenterLimit(bounds);
            minZoom = cameraPosition.zoom;
            setActive(true);
        }

        /**
         * Returns the largest part of a scroll distance that keeps the viewport inside the
         * region's screen rectangle. An axis where the region is smaller than the screen gets 0.
         */
        public float[] aptMoveDistance(float deltaX, float deltaY) {
            if (map.isUnavailable("aptMoveDistance")) {
                return new float[]{0.0f, 0.0f};
            }
            RenderEngine renderEngine = map.getRenderEngine();
            RectF targetRectF = toScreenRect(bounds);
            // The viewport as it would be after applying the raw delta.
            RectF limitRectF = new RectF(deltaX, deltaY,
                    renderEngine.getMapWidth() + deltaX,
                    renderEngine.getMapHeight() + deltaY);

            //如果在边界内
            if (targetRectF.contains(limitRectF)) {
                // Inside the region, the full delta is used.
                return new float[]{deltaX, deltaY};
            }
            /*
              validate target rect
             */
            if (limitRectF.contains(targetRectF)) {
                // A viewport that fully encloses the region cannot be moved within it, so movement
                // is refused.
                LogUtil.warn("aptMoveDistance with wrong target rect, " +
                        "targetRectF contains limitRectF");
                return new float[]{0.0f, 0.0f};
            }
            // 移动后是否超过左边界
            if (limitRectF.left < targetRectF.left) {
                // Example: region rect (-200, -100, 1280, 2000), screen 1080×1920, delta (-300,
                // 0). The shifted viewport left is -300, below -200, so deltaX becomes -200.
                deltaX += (targetRectF.left - limitRectF.left);
            } else if (limitRectF.right > targetRectF.right) {// 移动后是否超过了右边界
                deltaX -= (limitRectF.right - targetRectF.right);
            }
            // 移动后是否超过了上边界
            if (limitRectF.top < targetRectF.top) {
                deltaY += (targetRectF.top - limitRectF.top);
            } else if (limitRectF.bottom > targetRectF.bottom) {// 移动后是否超过了下边界
                deltaY -= (limitRectF.bottom - targetRectF.bottom);
            }
            // A region narrower or shorter than the viewport would make the corrected delta
            // oscillate between edges, so that axis is zeroed.
            return new float[]{targetRectF.width() < limitRectF.width() ? 0.0f : deltaX,
                    targetRectF.height() < limitRectF.height() ? 0.0f : deltaY};
        }

        /**
         * 修改当前底座的大小
         */
        public void setRestrictBounds(LatLngBounds resBounds, RestrictBoundsFitMode boundsFitMode) {
            // Applies a region immediately: the engine center limit is the raw region and the
            // camera moves to the fitted region with duration 0. It does not set active or the
            // bounds field.
            RenderEngine renderEngine = map.getRenderEngine();
            if (renderEngine == null) {
                return;
            }
            // The old limit is dropped first so the camera move below is not constrained by it.
            resetMinZoom();
            renderEngine.setCenterLimitBounds(null);
            if (resBounds == null) {
                return;
            }
            LatLngBounds bounds = fitBounds(resBounds, boundsFitMode);
            CameraPosition cameraPosition = map.getCameraPositionForBounds(bounds, null);
            if (cameraPosition == null) {
                return;
            }
            // The limit is installed only after a camera for the region was resolved; on failure
            // the engine is left with no limit.
            renderEngine.setCenterLimitBounds(resBounds);
            renderEngine.moveCamera(cameraPosition, 0);
            minZoom = cameraPosition.zoom;
        }

        /**
         * 更新底座,更新后对移动,缩放,倾斜等造成影响
         *
         * @param resBounds 原底座
         * @param fitMode   底座适配屏幕的方式
         * @param animate   为 true 时总是重置地图相机
         */
        public void updateLimitBox(LatLngBounds resBounds,
                                   RestrictBoundsFitMode fitMode, final boolean animate) {
            // Entry point used by Transform.updateLimitBox. Invalid regions or a zero-sized map
            // disable the limiter; otherwise the region is stored and applied through
            // applyLimitBounds.
            if (map.isUnavailable("updateLimitBox")) {
                return;
            }
            // The limit and minimum zoom are cleared first so applyLimitBounds measures the camera
            // without the previous region's constraints.
            resetMinZoom();
            RenderEngine renderEngine = map.getRenderEngine();
            renderEngine.setCenterLimitBounds(null);
            if (resBounds == null || !resBounds.isValid()
                    || renderEngine.getMapWidth() == 0
                    || renderEngine.getMapHeight() == 0) {
                setActive(false);
                return;
            }
            // Stored before fitting, so later center-limit updates use the raw region.
            this.bounds = resBounds;
            this.fitMode = fitMode;
            LatLngBounds bounds = fitBounds(resBounds, fitMode);
            applyLimitBounds(bounds, animate);
        }

        /**
         * Example: minZoom 14 returns 14 for 12 and 15 for 15.
         */
        public double clampToMinZoom(double zoom) {
            return Math.max(zoom, minZoom);
        }

        /**
         * Recomputes the center limit for the current viewport; it returns early on null engine,
         * null region, or a zero-sized map.
         */
        public void updateCenterLimit(LatLngBounds latLngBounds) {
            if (map.getRenderEngine() == null) {
                return;
            }
            if (latLngBounds == null) {
                return;
            }
            if (map.getRenderEngine().getMapWidth() == 0 || map.getRenderEngine().getMapHeight() == 0) {
                return;
            }
            // A null result leaves the engine's previous limit in place.
            LatLngBounds screenBounds = toCenterLimitBounds(latLngBounds);
            if (screenBounds != null) {
                map.getRenderEngine().setCenterLimitBounds(screenBounds);
            }
        }
    }

    /**
     * 手势操作类型
     */
    public enum GestureType {

        /**
         * A tap whose query result goes through feature click handling and map-click fallbacks.
         */
        OnClick,

        /**
         * A drag start whose query result only goes to overlay drag handling.
         */
        OnDrag;
    }

    /**
     * One queued feature query: created with gesture type, tap location and elapsed-realtime
     * timestamp; queryId is set by queueGesture and featureId by the query observer.
     */
    public static class PendingGesture {

        public long queryId;
        /**
         * Engine handle for the query result; handlePendingGesture reads feature count and
         * properties through it.
         */
        public long featureId;
        public GestureType type;
        public LatLng latLng;
        public long timestamp;

        public PendingGesture(GestureType t, LatLng l,
                              long time) {
            type = t;
            latLng = l;
            timestamp = time;
        }
    }
}
