/*
 * Declares a final class with no members, so it carries no behaviour.
 */
package com.meituan.elsa.effect.render;

public final class RenderHelper {
}
