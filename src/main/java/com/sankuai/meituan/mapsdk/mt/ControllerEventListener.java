package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.mt.engine.NativeMapObserver;

/**
 * Forwards native map events to the controller. Each handler first asks shouldSkipCallback under
 * its own name and returns early when told to skip.
 */
public final class ControllerEventListener implements NativeMapObserver.MapEventListener {

    public final MTMapController controller;

    public ControllerEventListener(MTMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onMapStable() {
        if (this.controller.shouldSkipCallback("mapStable")) {
            return;
        }
        for (MapGestureListener listener : this.controller.mapListenerManager.getMapGestureListeners()) {
            listener.onMapStable();
        }
    }

    @Override
    public void onInvalidate() {
        if (this.controller.shouldSkipCallback("invalidate")) {
            return;
        }
        this.controller.glThread.requestRender();
    }

    @Override
    public void onLocationSourceChange(boolean isEnabled) {
        if (this.controller.shouldSkipCallback("onLocationSourceChange")) {
            return;
        }
        this.controller.locationController.locationSourceChange(isEnabled);
    }

    @Override
    public void onSyncEventInfo(String eventName, long value) {
        if (this.controller.shouldSkipCallback("onSyncEventInfo")) {
            return;
        }

        // Events are recorded only when a recorder exists. Swap-time recording is requested only
        // for the first-render event, and only when a GL thread exists.
        if (this.controller.eventRecorder != null) {
            this.controller.eventRecorder.recordEvent(eventName, value);
            if (this.controller.glThread != null && "MTMAP_MapSDK_renderThreadFirstRenderTime".equals(eventName)) {
                this.controller.glThread.requestSwapTimeRecord();
            }
        }
    }

    @Override
    public void onMapStableMainThread() {
        if (this.controller.shouldSkipCallback("onMapStableMainThread")) {
            return;
        }
        // Read once into a local so the null check and the call use the same listener.
        MTMap.OnMapStableMainThreadListener onMapStableMainThreadListener = this.controller.onMapStableMainThreadListener;
        if (onMapStableMainThreadListener != null) {
            onMapStableMainThreadListener.onMapGestureStableMainThread();
        }
    }

    @Override
    public void onStylePartialRenderEnd() {
        if (this.controller.shouldSkipCallback("onStylePartialRenderEnd")) {
            return;
        }
        // Stops continuous rendering once the partial style render ends, then passes on a surface
        // release if one has already happened.
        if (this.controller.glThread != null) {
            this.controller.glThread.setInfinityRender(false);
            if(this.controller.surfaceReleased){
                this.controller.glThread.backgroundSurfaceReleased();
            }
        }
    }

}
