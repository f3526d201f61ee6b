package com.meituan.mtmap.mtsdk.core.egl;

import android.content.Context;
import android.view.TextureView;

import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;

/** Map renderer stand-in (not rebuilt): renders a map view on a texture view. */
public class TextureMapRenderer extends MapRenderer {
    public TextureMapRenderer(IMapView mapView, Context context, TextureView textureView) {
    }
}
