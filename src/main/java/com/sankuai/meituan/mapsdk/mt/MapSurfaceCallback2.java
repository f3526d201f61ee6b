/*
 * Passes surface create, change and destroy events to the same static MTMapView handlers as
 * MapSurfaceCallback, and adds the Callback2 redraw hooks. A synchronous redraw request does
 * nothing, while an asynchronous one is logged and its completion task is queued on the map
 * controller.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.view.SurfaceHolder;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

public final class MapSurfaceCallback2 implements SurfaceHolder.Callback2 {

   public final MTMapView mapView;

   public MapSurfaceCallback2(MTMapView mapView) {
      this.mapView = mapView;
   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      MTMapView.onSurfaceCreated(mapView, holder);
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      MTMapView.onSurfaceChanged(mapView, holder, width, height);
   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      MTMapView.onSurfaceDestroyed(mapView, holder);
   }

   @Override
   public final void surfaceRedrawNeeded(SurfaceHolder holder) {

   }

   @Override
   public final void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable task) {
      // The holder's hash in hex tells apart log lines from different surfaces.
      String msg = "SurfaceHolder@" + Integer.toHexString(holder.hashCode()) + ".surfaceRedrawNeededAsync";
      // The hex hash in this tag comes from the callback object, not from the map view.
      LogUtil.logInfo("[lifecycle][MTMapView@" + Integer.toHexString(MapSurfaceCallback2.this.hashCode()) + "] " + msg);
      // the redraw completion callback is handed to the render thread
      mapView.controller.queueEvent(task);
      // The same message also goes to the map view's own lifecycle log.
      mapView.logLifecycle(msg);
   }
}
