package com.meituan.android.edfu.edfupreviewer.surface;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;
import com.meituan.android.edfu.edfupreviewer.api.PreviewProduct;

/**
 * Stand-in for the edfu previewer SDK's GL surface previewer (a GL renderer, not rebuilt here): a
 * plain view holding its renderer; no GL thread runs, so the renderer is never called back.
 */
public class GLSurfacePreviewer extends View implements PreviewApi, SurfaceRenderer.Callback {
    public BaseRenderer renderer;
    public PreviewApi.SurfaceTextureListener surfaceTextureListener;

    public GLSurfacePreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRender(BaseRenderer renderer) {
        this.renderer = renderer;
        if (renderer != null) {
            renderer.setRenderCallback(this);
        }
    }

    public BaseRenderer getRenderer() {
        return renderer;
    }

    public void setProduct(PreviewProduct product) {
        if (renderer != null) {
            renderer.setProduct(product);
        }
    }

    public void setRenderEnable(boolean enable) {
        if (renderer != null) {
            renderer.setRenderEnable(enable);
        }
    }

    public void setSurfaceTextureListener(PreviewApi.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }

    public void onEglContextCreated(EGLContext eglContext) {
    }

    public void onFrameDrawn(int textureId) {
    }

    @Override
    public View getView() {
        return this;
    }
}
