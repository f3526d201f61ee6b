/*
 * Wraps a TextureView that the camera previews on, keeps the texture's last reported size and
 * passes its lifecycle on to the registered listeners. A new texture makes each listener hear
 * created and then changed, a resize only changed, and onResumed, which the holder calls, sends
 * resumed. getSurface and getSurfaceType let a controller hand the SurfaceTexture to the camera.
 */
package com.meituan.msi.api.component.camera.cameralmode.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The texture the camera previews on, and what its listeners hear of it.
 */
public class PreviewSurface implements TextureView.SurfaceTextureListener {

    /** Told when the surface is created, resized or shown again. */
    public interface SurfaceListener {
        void onSurfaceChanged();

        void onSurfaceResumed();

        void onSurfaceCreated();
    }

    public final TextureView view;
    /**
     * Copy-on-write, so a listener can be added while the callbacks iterate over a snapshot
     * without a ConcurrentModificationException.
     */
    private final List<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Last size the texture reported; 0 until onSurfaceTextureAvailable runs.
     */
    private int width;
    private int height;

    public PreviewSurface(Context context) {
        view = new TextureView(context);
        view.setSurfaceTextureListener(this);
    }

    public void addSurfaceListener(SurfaceListener listener) {
        listeners.add(listener);
    }

    public boolean isAvailable() {
        return view.isAvailable();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Class<?> getSurfaceType() {
        return SurfaceTexture.class;
    }

    public Object getSurface() {
        return view.getSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
        for (SurfaceListener listener : listeners) {
            // Created comes before changed, so a listener knows of the new surface before it acts
            // on its size.
            listener.onSurfaceCreated();
            listener.onSurfaceChanged();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceChanged();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView to release the SurfaceTexture itself; nothing
        // should render to it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** The view holding the surface is shown again. */
    public void onResumed() {
        for (SurfaceListener listener : listeners) {
            listener.onSurfaceResumed();
        }
    }
}
