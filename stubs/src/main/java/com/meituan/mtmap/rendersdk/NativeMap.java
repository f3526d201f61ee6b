package com.meituan.mtmap.rendersdk;

import android.content.Context;

/**
 * Map renderer stand-in (not rebuilt): the native map a view draws through. It keeps its pause
 * state and camera, asks its view for frames, and draws nothing.
 */
public class NativeMap {
    private final MapObserver observer;
    private boolean paused;
    private boolean destroyed;
    /** Latitude, longitude, render zoom, tilt, bearing. */
    private final double[] camera = new double[5];

    public NativeMap(float density, Context context, String cachePath, MapObserver observer, IZoomUtil zoomUtil) {
        this.observer = observer;
    }

    /** A new size needs a new frame. */
    public void resizeView(int width, int height) {
        if (observer != null && !paused && !destroyed) {
            observer.onUpdate();
        }
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The camera as the renderer holds it: latitude, longitude, render zoom, tilt, bearing. */
    public double[] getCameraPosition() {
        return destroyed ? null : camera.clone();
    }
}
