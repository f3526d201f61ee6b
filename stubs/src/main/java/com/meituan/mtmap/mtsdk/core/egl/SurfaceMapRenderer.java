package com.meituan.mtmap.mtsdk.core.egl;

import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;

/** Map renderer stand-in (not rebuilt): renders a map view on a surface view. */
public class SurfaceMapRenderer extends MapRenderer {
    public SurfaceMapRenderer(IMapView mapView, RenderSurfaceView surfaceView) {
    }
}
