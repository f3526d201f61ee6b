/*
 * Passes each SurfaceHolder lifecycle event for the map surface to the matching static MTMapView
 * handler, together with the view this callback was built with.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.view.SurfaceHolder;

public final class MapSurfaceCallback implements SurfaceHolder.Callback {

   public final MTMapView mapView;

   public MapSurfaceCallback(MTMapView mapView) {
      this.mapView = mapView;
   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      MTMapView.onSurfaceCreated(mapView, holder);
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // The pixel format argument is dropped; only the new width and height reach the handler.
      MTMapView.onSurfaceChanged(mapView, holder, width, height);
   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      MTMapView.onSurfaceDestroyed(mapView, holder);
   }
}
