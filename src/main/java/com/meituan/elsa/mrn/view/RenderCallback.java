/*
 * Implements the surface view's image-buffer-ready callback and adds no members of its own.
 */
package com.meituan.elsa.mrn.view;

import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;

public final class RenderCallback implements ElsaGLSurfaceView.ImageBufferReadyCallback{
}
