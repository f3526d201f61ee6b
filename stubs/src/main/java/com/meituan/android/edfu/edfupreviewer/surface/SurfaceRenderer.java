package com.meituan.android.edfu.edfupreviewer.surface;

/**
 * Stand-in for the edfu previewer SDK's surface renderer (a GL renderer, not rebuilt here).
 */
public class SurfaceRenderer {
    /** Told of the renderer's GL context and of each frame drawn. */
    public interface Callback {
    }
}
