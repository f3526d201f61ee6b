/*
 * Extends the effect renderer with starting and stopping an animation and registering an
 * image-buffer-ready callback.
 */
package com.meituan.elsa.effect.render;

import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;

public interface AnimatedEffectRenderer extends EffectRenderer {
    void setAnimationCallback(ElsaGLSurfaceView.ImageBufferReadyCallback imageBufferReadyCallback);

    void startAnimation();

    void stopAnimation();
}
