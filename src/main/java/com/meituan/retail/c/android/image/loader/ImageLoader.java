package com.meituan.retail.c.android.image.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.squareup.picasso.Picasso;

/** The list and card pages' entry to the image loader: by view and url, or by options. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(ImageView view, String url) {
        com.meituan.retail.c.android.image.utils.ImageLoader.loadImage(view, url);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }

    public static void display(ImageOptions options) {
        com.meituan.retail.c.android.image.utils.ImageLoader.load(options);
    }

    /** Loads the url resized to width x height pixels (centre-cropped by the default scale). */
    public static void loadWithSize(ImageView view, String url, int width, int height) {
        if (width <= 0 || height <= 0) {
            load(view, url);
            return;
        }
        Picasso.with(view.getContext()).load(url).resize(width, height).centerCrop().into(view);
    }

    public static void load(ImageView view, String url, int width, int height) {
        loadWithSize(view, url, width, height);
    }

    /** Loads the bitmap alone; the callback hears on the main thread. */
    public static void loadBitmap(String url, final ImageLoadCallback callback) {
        com.meituan.retail.c.android.image.utils.ImageLoader.loadBitmap(url, new ImageLoadListener() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                callback.onSuccess(loadedUrl, bitmap);
                callback.onImageLoaded(loadedUrl, bitmap);
            }

            @Override
            public void onFailure(String failedUrl) {
                callback.onFailure(failedUrl);
                callback.onImageLoadFailed(failedUrl);
            }
        });
    }

    public static void load(String url, ImageLoadCallback callback) {
        loadBitmap(url, callback);
    }

    /** With a callback the bitmap goes to it, which shows it; without, into the options' view. */
    public static void load(ImageOptions options) {
        final ImageLoadCallback callback = options.callback;
        if (callback == null) {
            display(options);
            return;
        }
        com.meituan.retail.c.android.image.utils.ImageLoader.loadBitmap(String.valueOf(options.uri), new ImageLoadListener() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                callback.onImageLoaded(loadedUrl, bitmap);
            }

            @Override
            public void onFailure(String failedUrl) {
                callback.onImageLoadFailed(failedUrl);
            }
        });
    }

    /** Drops the decoded bitmaps kept in memory, so the url is decoded afresh next time. */
    public static void clearCache(String url) {
        Picasso.with(AppInitManager.getAppContext()).clearMemory();
    }
}
