package com.meituan.mtmap.mtsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.meituan.mtmap.mtsdk.api.MapViewOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;

/**
 * Map renderer stand-in (not rebuilt): the map behind a map view. It keeps the zoom limits and the
 * camera (saved into and restored from a MapMemo), takes the view's gestures and messages, and
 * draws nothing: its annotations have no source to sync.
 */
public class MapController implements IMap {
    private final IMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final AnnotationManager annotationManager = new AnnotationManager();
    private float minZoomLevel = 2.0F;
    private float maxZoomLevel = 19.0F;
    private CameraPosition cameraPosition;

    public MapController(IMapView mapView) {
        this.mapView = mapView;
        gestureDetector = new GestureDetector(mapView.getViewGroup().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    public void initialize(MapViewOptions options) {
    }

    public void setMinZoomLevel(float zoom) {
        minZoomLevel = zoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoomLevel = zoom;
    }

    public void onSizeChanged() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void saveInstanceState(MapMemo memo) {
        memo.setCameraPosition(getCameraPosition());
    }

    public void restoreInstanceState(MapMemo memo) {
        if (memo != null && memo.getCameraPosition() != null) {
            cameraPosition = memo.getCameraPosition();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public AnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    /** The restored camera, else the native map's, with the zoom held within the limits. */
    @Override
    public CameraPosition getCameraPosition() {
        CameraPosition position = cameraPosition;
        if (position == null && mapView.getNativeMap() != null) {
            position = CameraPosition.getFromRender(mapView.getNativeMap().getCameraPosition());
        }
        if (position == null) {
            return null;
        }
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, position.zoom));
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    /** The map's markers and shapes; with nothing drawn there is no GeoJSON source to sync. */
    public static class AnnotationManager {
        public void syncGeojsonSource() {
        }
    }
}
