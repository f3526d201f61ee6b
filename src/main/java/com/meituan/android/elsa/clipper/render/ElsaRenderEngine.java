/*
 * Wraps a ThreadSafeEffectRender created in the constructor, forwarding resize, init, image,
 * texture and render calls. It keeps the last model so init can apply one that was set before a
 * renderer was available. Only release and setModelPath synchronize on the engine.
 */
package com.meituan.android.elsa.clipper.render;

import android.content.Context;

import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.effect.render.ThreadSafeEffectRender;

public final class ElsaRenderEngine {
    /**
     * True once setModelPath has given a model to a live renderer; init then skips resending it.
     */
    public boolean modelSet = false;

    /**
     * After this, the null checks in resize, init, setImageBuffer, setModelPath and setTexture
     * make them do nothing.
     */
    public final synchronized void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    public ThreadSafeEffectRender renderer;

    public ElsaModel model;

    public ElsaRenderEngine(Context context) {
        renderer = (ThreadSafeEffectRender) ErrorCodeChecker.createEffectRender(context);
    }

    public final void resize(int width, int height) {
        if (renderer != null) {
            renderer.resize(width, height);
        }
    }

    public final void init(ElsaInitConfig config) {
        if (renderer != null) {
            renderer.init(config);
        }
        // 模型在渲染器可用前设置过时，初始化后补设
        if (renderer != null && !modelSet && model != null) {
            renderer.setModel(model);
        }
    }

    public final void setImageBuffer(ElsaImageBuffer buffer) {
        if (renderer != null) {
            renderer.setImageBuffer(buffer);
        }
    }

    /**
     * Each call stores a fresh model with the given path and type. With a renderer present it is
     * applied at once; otherwise init can apply it later.
     */
    public final synchronized void setModelPath(String path, int type) {
        if (model == null) {
            model = new ElsaModel();
        }
        model = new ElsaModel();
        model.modelPath = path;
        model.modelType = type;
        if (renderer != null) {
            renderer.setModel(model);
            modelSet = true;
        }
        DebugLogger2.logDebug("ElsaClipper_", "e", "model path:" + path);
    }

    public final void setTexture(EglTriple eglTriple) {
        if (renderer != null) {
            renderer.setTexture(eglTriple);
        }
    }

    public final EglTriple render(int gap) {
        return renderer.render(gap);
    }
}
