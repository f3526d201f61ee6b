/*
 * Renders camera frames. Each frame's texture goes to the attached product for processing,
 * CameraTextureRender draws the resulting texture into a FrameBuffer, and the FrameBuffer's
 * texture is passed to the callback. Size and rotation calls are forwarded to the texture
 * renderer. The callback is cast to GLSurfacePreviewer and the product to
 * SurfaceEncoder.EncodeProduct, so other implementations throw ClassCastException.
 */
package com.meituan.android.elsa.clipper.render;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import com.meituan.android.edfu.edfupreviewer.api.PreviewProduct;
import com.meituan.android.edfu.edfupreviewer.surface.BaseRenderer;
import com.meituan.android.edfu.edfupreviewer.surface.FrameBuffer;
import com.meituan.android.edfu.edfupreviewer.surface.GLSurfacePreviewer;
import com.meituan.android.edfu.edfupreviewer.surface.SurfaceRenderer;
import com.meituan.android.elsa.clipper.encoder.impl.SurfaceEncoder;

public final class CameraRenderer extends BaseRenderer {
    /**
     * volatile, so a write from any thread is seen by onDrawFrame. When false, frames are neither
     * processed nor drawn, yet the callback still fires.
     */
    public volatile boolean renderEnabled = true;

    public CameraTextureRender textureRender;
    /**
     * While this is null, onDrawFrame draws nothing and only notifies the callback.
     */
    public PreviewProduct encoder = null;
    public SurfaceRenderer.Callback listener;
    public FrameBuffer surfaceHelper;
    public boolean flip;


    @Override
    public final void onSurfaceDestroyed() {
    }

    @Override
    public final void release() {
    }

    /**
     * Only the preview size is used, as the source texture size for aspect fitting.
     */
    @Override
    public final void setPreviewSize(boolean flag, int width, int height, int previewWidth,
            int previewHeight) {
        this.textureRender.setTextureSize(previewWidth, previewHeight);
    }

    /**
     * Framebuffer and shader setup need the EGL context that is current here, so they happen now
     * rather than in the constructor.
     */
    @Override
    public final void onSurfaceCreated(EGLContext eglContext) {
        this.surfaceHelper.init();
        this.textureRender.init();
        SurfaceRenderer.Callback callback = this.listener;
        if (callback != null) {
            ((GLSurfacePreviewer) callback).onEglContextCreated(eglContext);
        }
    }

    /**
     * Must follow onSurfaceCreated, because setViewSize looks up shader locations in the program
     * built by init.
     */
    @Override
    public final void onSurfaceChanged(int width, int height) {
        this.surfaceHelper.resize(width, height, true);
        this.textureRender.setViewSize(width, height);
        PreviewProduct product = this.encoder;
        if (product != null) {
            ((SurfaceEncoder.EncodeProduct) product).onSizeChanged(width, height);
        }
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * processTexture runs first so that its output, not the camera texture, is what gets drawn
     * between beginDraw and endDraw.
     */
    @Override
    public final void onDrawFrame(int texture, float[] transform) {
        if (encoder != null && renderEnabled) {
            int outputTexture = ((SurfaceEncoder.EncodeProduct) encoder).processTexture(texture);
            textureRender.setTextureId(outputTexture);
            surfaceHelper.beginDraw();
            textureRender.draw(flip);
            surfaceHelper.endDraw();
            surfaceHelper.restoreState();
        }
        // Runs whether or not this frame was drawn.
        SurfaceRenderer.Callback callback = listener;
        if (callback != null) {
            ((GLSurfacePreviewer) callback).onFrameDrawn(this.surfaceHelper.getTextureId());
        }
    }

    @Override
    public final void setRotation(int rotation) {
        this.textureRender.setRotation(rotation);
    }

    public CameraRenderer(Context context) {
        this.surfaceHelper = new FrameBuffer();
        this.textureRender = new CameraTextureRender();
    }

    @Override
    public final void setRenderCallback(SurfaceRenderer.Callback callback) {
        this.listener = callback;
    }

    @Override
    public final void setRenderEnable(boolean enable) {
        this.renderEnabled = enable;
    }

    public final void setFlip(boolean flip) {
        this.flip = flip;
    }

    @Override
    public final void setProduct(PreviewProduct product) {
        this.encoder = product;
    }
}
