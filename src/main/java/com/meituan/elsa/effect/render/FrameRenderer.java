/*
 * Adds rendering a texture id into an EglTriple result, and resizing.
 */
package com.meituan.elsa.effect.render;

import com.meituan.elsa.bean.egl.EglTriple;

public interface FrameRenderer extends EffectRenderer {
    EglTriple render(int textureId);

    int resize(int width, int height);
}
