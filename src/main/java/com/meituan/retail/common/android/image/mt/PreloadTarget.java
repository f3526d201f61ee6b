/*
 * Picasso target that switches an ImageView's scale type at each load stage. On start and on
 * failure it applies the placeholder's scale type through PicassoImageLoader.applyScaleType; on
 * success it applies the type mapped from scale. Each override sets the scale type before calling
 * super, so the drawable the superclass shows already gets the new type.
 */
package com.meituan.retail.common.android.image.mt;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.meituan.retail.common.android.image.options.Scale;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.AnimatedDrawable;
import com.squareup.picasso.ImageViewResourceTarget;

public final class PreloadTarget extends ImageViewResourceTarget {
    public final PicassoImageLoader loader;
    public final ImageView imageView;
    public final Drawable placeholder;
    public final int placeholderScale;
    public final int scale;

    @Override // ImageViewResourceTarget
    public final void onLoadFailed(Exception exc, Drawable drawable) {
        PicassoImageLoader.applyScaleType(this.loader, this.imageView, this.placeholder, this.placeholderScale);
        super.onLoadFailed(exc, drawable);
    }

    @Override // ImageViewResourceTarget
    public final void onLoadStarted(Drawable drawable) {
        PicassoImageLoader.applyScaleType(this.loader, this.imageView, this.placeholder, this.placeholderScale);
        super.onLoadStarted(drawable);
    }

    @Override // ImageViewResourceTarget
    public final void onResourceReady(AnimatedDrawable resource, Picasso.LoadedFrom loadedFrom) {
        this.imageView.setScaleType(Scale.toScaleType(this.scale));
        super.onResourceReady(resource, loadedFrom);
    }

    /**
     * targetView is passed to the superclass as the view to draw into, while imageView is only
     * used to change the scale type.
     */
    public PreloadTarget(PicassoImageLoader picassoImageLoader, ImageView targetView, ImageView imageView, Drawable placeholder, int placeholderScale, int scale) {
        super(targetView);
        this.loader = picassoImageLoader;
        this.imageView = imageView;
        this.placeholder = placeholder;
        this.placeholderScale = placeholderScale;
        this.scale = scale;
    }
}
