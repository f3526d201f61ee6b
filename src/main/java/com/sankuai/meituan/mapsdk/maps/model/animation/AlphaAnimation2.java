/*
 * Declares a final Animation subtype that adds no fields or behavior.
 */
package com.sankuai.meituan.mapsdk.maps.model.animation;

public final class AlphaAnimation2 extends Animation {
}
