/*
 * Marker type for font providers; it declares no methods.
 */
package com.meituan.msi.api.font;

public interface FontProvider {
}
