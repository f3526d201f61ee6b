/*
 * Plays an effect as an animation on a bound GL view by chaining one frame request after another.
 * bindGLView must come first: it registers this object as the view's callback. Methods that touch
 * the view do nothing without one, and init and setModel then return -1. Each onFrameRendered call
 * posts a task 30 ms later that requests the next frame index. The chain continues only while
 * currentEffect is non-null and animating is true. addEffect swaps the effect and restarts
 * rendering. stopAnimation installs defaultEffect, and release tears down the view and any pending
 * task.
 */
package com.meituan.elsa.effect.render.impl;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;
import com.meituan.elsa.effect.render.AnimatedEffectRenderer;
import com.meituan.elsa.effect.render.IFaceDetectCallback;
import com.meituan.elsa.effect.render.RenderCallback;

public final class EffectRenderer implements AnimatedEffectRenderer, RenderCallback {

    /**
     * Effect last handed to the view. It is null until addEffect or stopAnimation runs, and while
     * it is null no next frame is scheduled.
     */
    public ElsaEffectInfo currentEffect;

    /**
     * Empty effect info that stopAnimation installs in place of the current effect.
     */
    public ElsaEffectInfo defaultEffect;

    // 美颜View
    public ElsaGLSurfaceView glView;

    /**
     * Frames rendered since the last reset. It is only logged, and it returns to 0 when the chain
     * stops or startAnimation runs.
     */
    public int renderCount = 0;

    /**
     * Index passed to requestRenderIndex, post-incremented on each request and never reset here,
     * so it keeps growing across animations.
     */
    public int frameIndex = 0;

    /**
     * Gate checked by onFrameRendered and by the posted task. Clearing it lets the current frame
     * finish but stops the chain.
     */
    public boolean animating = true;

    /**
     * Bound to the looper of the thread that constructs the renderer, so the frame tasks run on
     * that thread.
     */
    public Handler handler = new Handler(Looper.myLooper());

    public EffectRenderer() {
        defaultEffect = new ElsaEffectInfo();
    }

    @Override
    public final void setAnimationCallback(ElsaGLSurfaceView.ImageBufferReadyCallback imageReadyCallback) {
        if (glView != null) {
            glView.setImageBufferReadyCallback(imageReadyCallback);
        }
    }

    @Override
    public final int init(ElsaInitConfig config) {
        if (glView == null) {
            return -1;
        }
        glView.initEffectRender(config);
        return 0;
    }

    @Override
    public final int setModel(ElsaModel model) {
        if (glView == null) {
            return -1;
        }
        glView.setModel(model);
        return 0;
    }

    /** The animation draws from its own image buffers; a camera texture isn't used. */
    @Override
    public final void setTexture(EglTriple eglTriple) {
    }

    @Override
    public final void setFaceCallback(IFaceDetectCallback callback) {
        if (glView != null) {
            glView.setFaceCallback(callback);
        }
    }

    public final void bindGLView(ElsaGLSurfaceView elsaGLSurfaceView) {
        glView = elsaGLSurfaceView;
        // Registers this renderer as the view's RenderCallback.
        glView.setCallback(EffectRenderer.this);
        DebugLogger2.logDebug("ElsaLog_", "a", "initGLContext");
    }

    @Override
    public final void release() {
        if (glView != null) {
            glView.release();
        }
        if (handler != null) {
            // Passing null removes every pending frame task, so none fires after the view is
            // released.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void onFrameRendered(EglTriple eglTriple) {
        DebugLogger2.logDebug("ElsaLog_", "a", "glTexture id: " + eglTriple.third + " mRenderNum: " + renderCount);
        renderCount++;
        if (currentEffect != null && animating) {
            // Keeps a single pending frame task so parallel loops merge into one.
            handler.removeCallbacksAndMessages(null);
            // The delay spaces requests at least 30 ms apart, which is at most about 1000 / 30 =
            // 33 frames per second before render time is added.
            handler.postDelayed(new RenderNextFrameTask(), 30);
        } else {
            // The chain has ended, so the next run counts from zero.
            renderCount = 0;
        }
    }

    @Override
    public final void setImageBuffer(ElsaImageBuffer imageBuffer) {
        if (glView != null) {
            DebugLogger2.logDebug("ElsaLog_", "a", "setImageBuffer");
            glView.setImageWrapper(imageBuffer);
        }
    }

    @Override
    public final int addEffect(ElsaEffectInfo elsaEffectInfo) {
        if (glView != null) {
            DebugLogger2.logWarn("ElsaLog_", "a", "addEffect mEffectGLView != null");
            currentEffect = elsaEffectInfo;
            glView.addEffect(elsaEffectInfo);
            // Resets the index and then requests a default render, so the new effect starts from
            // its beginning instead of the old effect's position.
            glView.resetRenderIndex();
            glView.requestRenderDefault();
        } else {
            DebugLogger2.logInfo("ElsaLog_", "a", "mEffectGLView == null");
        }
        return 0;
    }

    @Override
    public final void startAnimation() {
        animating = true;
        renderCount = 0;
        // Drops any task left from an earlier chain, so the request below starts the only loop.
        handler.removeCallbacksAndMessages(null);
        if (glView != null) {
            glView.requestRenderIndex(frameIndex++);
        }
    }

    @Override
    public final void stopAnimation() {
        // Set before the final request, so the onFrameRendered call for that frame schedules
        // nothing and resets renderCount.
        animating = false;
        if (glView != null) {
            currentEffect = defaultEffect;
            glView.addEffect(currentEffect);
            glView.resetRenderIndex();
        }
        DebugLogger2.logWarn("ElsaLog_", "a", "reset");
        if (glView != null) {
            glView.requestRenderIndex(frameIndex++);
        }
    }

    // 动画进行中时请求渲染下一帧
    private class RenderNextFrameTask implements Runnable {
        @Override
        public void run() {
            // Rechecked because stopAnimation or a null effect may have come in during the 30 ms
            // delay.
            if (currentEffect != null && animating) {
                glView.requestRenderIndex(frameIndex++);
            }
        }
    }

}
