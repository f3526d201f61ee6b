package com.meituan.android.elsa.clipper.encoder.glrender;

/**
 * Stand-in for the Elsa clipper's texture shader (a GL renderer, not rebuilt here).
 */
public class GlShaderProgram {
}
