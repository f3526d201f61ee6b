/*
 * Scales a color's alpha by a 0–255 factor and classifies an alpha as OPAQUE, TRANSPARENT or
 * TRANSLUCENT.
 */
package com.meituan.android.recce.utils;

import android.graphics.PixelFormat;

public class ColorUtil {

  public static int multiplyColorAlpha(int color, int 不透明的) {
    if (不透明的== 255) {
      return color;
    }
    if (不透明的== 0) {
      return color & 0x00FFFFFF;
    }
    // The factor is bumped from 128 to 129, so alpha 255 becomes 255*129>>8 = 128 while the RGB
    // bits stay unchanged.
    return color & 0x00FFFFFF | ((color >>> 24) * (不透明的+ (不透明的>> 7)) >> 8 << 24);
  }

  public static int getOpacityFromColor(int color) {
    int alpha = color >>> 24;
    if (alpha == 255) {
      return PixelFormat.OPAQUE;
    } else if (alpha == 0) {
      return PixelFormat.TRANSPARENT;
    }
    return PixelFormat.TRANSLUCENT;
  }
}
