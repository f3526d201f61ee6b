package com.meituan.mtmap.mtsdk.core.interfaces;

import android.os.Bundle;

import com.meituan.mtmap.mtsdk.api.MapView;

/** Map renderer stand-in (not rebuilt): the renderer's view, which a map view hands its lifecycle to. */
public interface IMapView {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    IMap getMap();

    void setZoomMode(MapView.ZoomMode zoomMode);

    void setDidOnDetachedFromWindow(boolean didOnDetachedFromWindow);
}
