/*
 * Singleton facade that forwards image loading, request cancelling and initialization to one
 * Picasso-based loader created with it, plus two small value helpers.
 */
package com.meituan.retail.core.android.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.image.mt.PicassoImageLoader;
import com.meituan.retail.common.android.image.options.ImageOptions;

/**
 * 图片加载封装
 */
@SuppressWarnings("WeakerAccess")
public final class ImageManager {

    @SuppressWarnings("SpellCheckingInspection")
    public static final class Holder {
        public static final ImageManager INSTANCE = new ImageManager();
    }

    public static ImageManager getInstance() {
        return Holder.INSTANCE;
    }

    public PicassoImageLoader delegate;

    public ImageManager() {
        delegate = new PicassoImageLoader();
    }

    /**
     * -1 marks an unset value: valueOrDefault(-1, 8) gives 8, while valueOrDefault(0, 8) keeps 0.
     */
    public static int valueOrDefault(int realValue, int defaultValue) {
        return realValue == -1 ? defaultValue : realValue;
    }

    public static Object emptyValue() {
        // Both arguments are null, so this always returns null.
        return firstNonNull(null, null);
    }

    public static Object firstNonNull(Object object0, Object object1) {
        return object0 == null ? object1 : object0;
    }

    /** Drops the loader's pending requests and cached images. */
    public final void clearMemory(Context context) {
        delegate.cancelRequests(context);
    }

    public final void clear(Context context) {
        // Delegates to the loader's init with the given context; no request cancelling happens
        // here.
        delegate.init(context);
    }

    /**
     * 按参数执行图片加载。
     */
    public final void load(@NonNull ImageOptions options) {
        delegate.load(options);
    }
}
