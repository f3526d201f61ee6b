/*
 * Receives native map engine events and routes each one to a part of the owning controller: the
 * gesture listeners, the GL render thread, the location controller, the map view's timing record
 * or the main-thread stable listener. Every handler first asks the controller whether it is
 * destroyed, passing its own event name for the log, and drops the event if so.
 */
package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.mt.engine.NativeMapObserver;

public final class ControllerEventListener implements NativeMapObserver.MapEventListener {

    public final MTMapController controller;

    public ControllerEventListener(MTMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onMapStable() {
        if (this.controller.isDestroyedAndLog("mapStable")) {
            return;
        }
        // Fans the stable event out to each listener the gesture bridge returns.
        for (MapGestureListener listener : this.controller.gestureBridge.getListeners()) {
            listener.onMapStable();
        }
    }

    @Override
    public void onInvalidate() {
        if (this.controller.isDestroyedAndLog("invalidate")) {
            return;
        }
        this.controller.glThread.requestRender();
    }

    @Override
    public void onLocationSourceChange(boolean isEnabled) {
        if (this.controller.isDestroyedAndLog("onLocationSourceChange")) {
            return;
        }
        this.controller.locationController.locationSourceChange(isEnabled);
    }

    @Override
    public void onSyncEventInfo(String eventName, long value) {
        if (this.controller.isDestroyedAndLog("onSyncEventInfo")) {
            return;
        }

        if (this.controller.mtMapView != null) {
            this.controller.mtMapView.recordTime(eventName, value);
            // Only the render thread's first-render event also asks the GL thread to record buffer
            // swap timing; every other event is just recorded on the view.
            if (this.controller.glThread != null && "MTMAP_MapSDK_renderThreadFirstRenderTime".equals(eventName)) {
                this.controller.glThread.requestSwapTimeRecord();
            }
        }
    }

    @Override
    public void onMapStableMainThread() {
        if (this.controller.isDestroyedAndLog("onMapStableMainThread")) {
            return;
        }
        // Read once into a local so the null check and the call use the same listener.
        MTMap.OnMapStableMainThreadListener onMapStableMainThreadListener = this.controller.mapStableMainThreadListener;
        if (onMapStableMainThreadListener != null) {
            onMapStableMainThreadListener.onMapGestureStableMainThread();
        }
    }

    @Override
    public void onStylePartialRenderEnd() {
        if (this.controller.isDestroyedAndLog("onStylePartialRenderEnd")) {
            return;
        }
        if (this.controller.glThread != null) {
            this.controller.glThread.setInfinityRender(false);
            // Partial style rendering has ended, so continuous rendering stops; if the surface was
            // already released, the background surface is released as well.
            if(this.controller.surfaceReleased){
                this.controller.glThread.releaseBackgroundSurface();
            }
        }
    }

}
