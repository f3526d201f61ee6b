package com.meituan.mtmap.mtsdk.core.egl;

import android.content.Context;
import android.view.SurfaceView;

/** Map renderer stand-in (not rebuilt): the surface a map is drawn on. */
public class RenderSurfaceView extends SurfaceView {
    public RenderSurfaceView(Context context) {
        super(context);
    }
}
