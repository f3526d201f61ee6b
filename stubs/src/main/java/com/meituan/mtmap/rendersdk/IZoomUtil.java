package com.meituan.mtmap.rendersdk;

/** Map renderer stand-in (not rebuilt): converts between the renderer's zoom and the map view's zoom mode. */
public interface IZoomUtil {
    double fromRenderZoom(double zoom);

    double toRenderZoom(double zoom);
}
