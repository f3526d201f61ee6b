/*
 * Forwards the hosting component's lifecycle, touch, surface and size events to a map view. It
 * delivers the map asynchronously through a callback and exposes setters for style path, render
 * and frame-cost listeners, visibility and zoom mode.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.os.Bundle;
import android.view.MotionEvent;

public interface MapViewController {
  void onCreate(Bundle savedInstanceState);

  void onSaveInstanceState(Bundle outState);

  void onPause();

  void onResume();

  void onStop();

  void onDestroy();

  void onStart();

  void onLowMemory();

  void onBackgroundPause();

  boolean dispatchTouchEvent(MotionEvent motionEvent);

  void onSurfaceChanged(Object surface, int width, int height);

  void onSizeChanged(int width, int height, int oldw, int oldh);

  /**
   * The map is delivered through the callback instead of being returned.
   */
  void getMapAsync(final MapReadyCallback callback);

  void setCustomMapStylePath(String path);

  void setOnReusedMapFirstRenderFinishListener(ReusedMapRenderListener listener);

  void setOnDrawFrameCostListener(DrawFrameCostListener listener);

  void setVisibility(int visibility);

  void setZoomMode(ZoomMode zoomMode);
}
