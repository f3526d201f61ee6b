/*
 * Shows each frame rate reported through GLThread's frame-count callback as red text in the map
 * view's FPS label.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.annotation.SuppressLint;

import com.sankuai.meituan.mapsdk.mt.egl.GLThread;

public final class FpsCounterListener implements GLThread.RenderCallback.FrameCountListener {

   public final MTMapView mapView;

   public FpsCounterListener(MTMapView mapView) {
      this.mapView = mapView;
   }

   @Override
   public final void onFpsUpdate(final int fps) {
      // View.post runs the update on the thread that owns fpsView, because Android views may only
      // be changed there.
      mapView.fpsView.post(new Runnable() {
         @Override
         @SuppressLint("SetTextI18n")
         public void run() {
            mapView.fpsView.setTextColor(0xffff0000);
            mapView.fpsView.setText("FPS：" + fps);
         }
      });
   }
}
