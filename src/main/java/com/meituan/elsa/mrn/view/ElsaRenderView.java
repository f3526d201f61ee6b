/*
 * Adapts the GL surface view for use as a React Native view, with three jobs. It remembers the
 * last model and effect pushed into it and replays them once the surface reports its size. After
 * that replay it notifies a registered listener. It also forwards typed events to JavaScript
 * through the UI manager's event dispatcher. The listener and React context are set by the view
 * manager after construction.
 */
package com.meituan.elsa.mrn.view;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;

public final class ElsaRenderView extends ElsaGLSurfaceView {
    /**
     * Last effect passed to addEffect, kept so onSizeReady can apply it again; null until the
     * first call.
     */
    public ElsaEffectInfo effectInfo;
    /**
     * Last model passed to setModel, replayed by onSizeReady; null until set.
     */
    public ElsaModel model;

    public ElsaViewManager.SurfaceChangeListener surfaceListener;
    public final static String simpleName = ElsaRenderView.class.getSimpleName();

    @Override
    public void addEffect(ElsaEffectInfo effectInfo) {
        this.effectInfo = effectInfo;
        super.addEffect(effectInfo);
    }

    @Override
    public void setModel(ElsaModel model) {
        this.model = model;
        super.setModel(model);
    }

    @Override
    public void onSizeReady() {
        // Replays model first, then effect, then notifies the listener, so the listener sees a
        // surface that already holds both.
        if (model != null) {
            this.model = model;
            super.setModel(model);
        }
        if (effectInfo != null) {
            // Goes through the override, so effectInfo is stored again before reaching the
            // superclass.
            addEffect(effectInfo);
        }
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChange(this);
        }
    }

    public volatile ReactContext reactContext;

    public void setOnSurfaceChange(ElsaViewManager.SurfaceChangeListener surfaceChangeListener) {
        this.surfaceListener = surfaceChangeListener;
    }

    public void sendEvent(ElsaEventType eventType) {
        // Also false when no context was set, so such views drop events silently.
        if (reactContext instanceof ReactContext) {
            try {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(ElsaViewEvent.obtain(getId(), eventType));
            } catch (Exception e) {
                // Any failure while dispatching is only logged, never rethrown to the caller.
                DebugLogger2.logInfo("ElsaLog_", simpleName, "ElsaViewManager:" + e);
            }
        }
    }

    public synchronized void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public ElsaRenderView(Context context) {
        super(context);
    }

}
