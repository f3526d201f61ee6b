/*
 * Declares a callback interface that has no methods.
 */
package com.meituan.elsa.effect.render;

public interface RenderCallback {
}
