package com.meituan.retail.c.android.image.options;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.options.shape.Shape;
import com.meituan.retail.c.android.image.utils.ImageUriUtils;

/** One image request of a view: what to load, how to scale and shape it, and what shows meanwhile. */
public final class ImageOptions {
    public final View target;
    public final Uri uri;
    public final Shape shape;
    public final int scaleType;
    public final float aspectRatio;
    public final int overlayColor;
    public final Drawable placeholder;
    public final int placeholderRes;
    public final int placeholderScaleType;
    /** As the caller asks (the splashes: 1, 2, no auto play); the Picasso loader has one mode. */
    public final int loadMode;
    public final int cacheMode;
    public final boolean autoPlay;
    /** Hears the drawable shown or the failure; may be null. */
    public final ImageLoadListener listener;
    public final int decodeMode;
    /** Hears the loaded bitmap, which the caller shows itself, or the failure; may be null. */
    public final ImageLoadCallback callback;
    /** The size the image is decoded to, in pixels; 0 keeps its own. */
    public final int width;
    public final int height;
    /** Whether the loaded image fades in over the placeholder. */
    public final boolean fadeIn;

    ImageOptions(Builder builder) {
        target = builder.target;
        uri = builder.uri;
        shape = builder.shape;
        scaleType = builder.scaleType;
        aspectRatio = builder.aspectRatio;
        overlayColor = builder.overlayColor;
        placeholder = builder.placeholder;
        placeholderRes = builder.placeholderRes;
        placeholderScaleType = builder.placeholderScaleType;
        loadMode = builder.loadMode;
        cacheMode = builder.cacheMode;
        autoPlay = builder.autoPlay;
        listener = builder.listener;
        decodeMode = builder.decodeMode;
        callback = builder.callback;
        width = builder.width;
        height = builder.height;
        fadeIn = builder.fadeIn;
    }

    public static class Builder {
        View target;
        Uri uri;
        Shape shape;
        int scaleType = 6;
        float aspectRatio;
        int overlayColor;
        Drawable placeholder;
        int placeholderRes;
        int placeholderScaleType = 7;
        int loadMode;
        int cacheMode;
        boolean autoPlay = true;
        ImageLoadListener listener;
        int decodeMode;
        ImageLoadCallback callback;
        int width;
        int height;
        boolean fadeIn = true;

        public Builder(View target, Uri uri) {
            this.target = target;
            this.uri = uri;
        }

        public Builder(View target, String url) {
            this(target, ImageUriUtils.parse(url));
        }

        public Builder shape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder scaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            return scaleType(scaleType);
        }

        public Builder aspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder overlayColor(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        public Builder placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** A resource id; 0 means no placeholder. */
        public Builder placeholder(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            this.placeholder = null;
            return this;
        }

        public Builder placeholderScaleType(int placeholderScaleType) {
            this.placeholderScaleType = placeholderScaleType;
            return this;
        }

        public Builder setLoadMode(int loadMode) {
            this.loadMode = loadMode;
            return this;
        }

        public Builder setCacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setListener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDecodeMode(int decodeMode) {
            this.decodeMode = decodeMode;
            return this;
        }

        public Builder setCallback(ImageLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder resize(int width, int height) {
            return size(width, height);
        }

        public Builder fadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }

    /** The same builder under the name some callers give it. */
    public static class ImageOptionsBuilder extends Builder {
        public ImageOptionsBuilder(View target, String url) {
            super(target, url);
        }
    }

    /** The same builder under the name the home's special area gives it. */
    public static class ImageRequestBuilder extends Builder {
        public ImageRequestBuilder(View target, String url) {
            super(target, url);
        }
    }
}
