/*
 * Produces a rounded-corner copy of a bitmap by painting the source through a clamped shader into
 * a rounded rectangle on a new bitmap of the same size.
 */
package com.sankuai.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 图片圆角矩形处理器
 */
public final class BitmapRounder {
  /**
   * 位图圆角矩形处理
   *
   * @param bitmap 原位图
   * @param roundPx 圆角像素
   * @return 圆角位图
   */
  public static Bitmap toRoundedBitmap(Bitmap bitmap, int roundPx) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(
        new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    if (output == null) {
      return null;
    }

    Canvas canvas = new Canvas(output);
    RectF rect = new RectF(0, 0, bitmap.getWidth() - 0, bitmap.getHeight() - 0);
    // The rectangle spans the whole output and uses roundPx as both corner radii, so pixels cut
    // off at the corners stay transparent; roundPx 0 gives a square-cornered copy.
    canvas.drawRoundRect(rect, roundPx, roundPx, paint);
    return output;
  }
}
