/*
 * Base for bitmap loaders: setSize stores the requested decode size in the public width and height
 * fields, and createBitmap passes width, height and config to com.bumptech.glide.m.e().e and
 * returns the bitmap it gives back.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AbstractBitmapLoader implements BitmapLoader {


    public AbstractBitmapLoader(Context context) {
        context.getApplicationContext();
    }

    /**
     * 解码图片时设置的大小
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 获取指定大小和配置的 Bitmap
     */
    public final Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return com.bumptech.glide.m.e().e(width, height, config);
    }

    public int width;
    public int height;
}
