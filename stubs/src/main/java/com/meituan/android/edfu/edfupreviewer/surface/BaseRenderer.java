package com.meituan.android.edfu.edfupreviewer.surface;

import android.opengl.EGLContext;

import com.meituan.android.edfu.edfupreviewer.api.PreviewProduct;

/**
 * Stand-in for the edfu previewer SDK's renderer base (a GL renderer, not rebuilt here): the calls
 * a previewer makes on its renderer from its GL thread.
 */
public abstract class BaseRenderer {
    public abstract void onSurfaceCreated(EGLContext eglContext);

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onDrawFrame(int texture, float[] transform);

    public abstract void onSurfaceDestroyed();

    public abstract void release();

    public abstract void setPreviewSize(boolean flag, int width, int height, int previewWidth, int previewHeight);

    public abstract void setRotation(int rotation);

    public abstract void setRenderCallback(SurfaceRenderer.Callback callback);

    public abstract void setRenderEnable(boolean enable);

    public abstract void setProduct(PreviewProduct product);
}
