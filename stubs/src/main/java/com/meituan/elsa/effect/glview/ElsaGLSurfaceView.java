package com.meituan.elsa.effect.glview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.effect.render.IFaceDetectCallback;
import com.meituan.elsa.effect.render.RenderCallback;
import com.meituan.elsa.effect.resource.EffectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Elsa effect SDK's GL surface view (a GL renderer, not rebuilt here): a plain
 * view that keeps what it is given (config, model, effects, image, callbacks); no GL thread runs,
 * so nothing is drawn and no frame is reported.
 */
public class ElsaGLSurfaceView extends View {
    public final HashMap<String, EffectItem> effectItems = new HashMap<>();
    public volatile boolean isReady;
    public volatile boolean isPaused;
    public ElsaInitConfig initConfig;
    public ElsaModel model;
    public final List<ElsaEffectInfo> effects = new ArrayList<>();
    public ElsaImageBuffer imageWrapper;
    public RenderCallback callback;
    public IFaceDetectCallback faceCallback;
    public ImageBufferReadyCallback imageBufferReadyCallback;
    public int renderIndex = -1;

    public ElsaGLSurfaceView(Context context) {
        super(context);
    }

    public ElsaGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initEffectRender(ElsaInitConfig config) {
        initConfig = config;
    }

    public void setModel(ElsaModel model) {
        this.model = model;
    }

    public void addEffect(ElsaEffectInfo effectInfo) {
        effects.add(effectInfo);
    }

    public void setImageWrapper(ElsaImageBuffer buffer) {
        imageWrapper = buffer;
    }

    public void setCallback(RenderCallback callback) {
        this.callback = callback;
    }

    public void setFaceCallback(IFaceDetectCallback callback) {
        faceCallback = callback;
    }

    public void setImageBufferReadyCallback(ImageBufferReadyCallback callback) {
        imageBufferReadyCallback = callback;
    }

    public void resetRenderIndex() {
        renderIndex = -1;
    }

    public void requestRenderDefault() {
        renderIndex = 0;
    }

    public void requestRenderIndex(int index) {
        renderIndex = index;
    }

    /** Called once the surface has its size. */
    public void onSizeReady() {
    }

    public void release() {
        effects.clear();
        imageWrapper = null;
        callback = null;
    }

    /** Told when a rendered image buffer is ready to be read. */
    public interface ImageBufferReadyCallback {
    }
}
