package com.meituan.android.elsa.clipper.encoder.glrender;

/**
 * Stand-in for the Elsa clipper's texture drawer (a GL renderer, not rebuilt here): draws nothing.
 */
public class GlTextureDrawer {
    public final GlShaderProgram program;

    public GlTextureDrawer(GlShaderProgram program) {
        this.program = program;
    }

    public void draw(int textureId, float[] transform) {
    }

    public void release() {
    }
}
