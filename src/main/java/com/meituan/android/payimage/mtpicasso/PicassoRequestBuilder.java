/*
 * Collects image request settings through chained calls and turns them into a Picasso request that
 * either fills an ImageView or hands a Bitmap to an ImageLoadCallback. Each setter only records a
 * field, and nothing reaches Picasso until into or fetch calls buildRequest, which reads every
 * field at that moment. Zero or null fields count as unset and are skipped. For fetch, a static
 * set holds each adapter until Picasso reports success or failure, because Picasso keeps targets
 * only through weak references.
 */
package com.meituan.android.payimage.mtpicasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meituan.android.paybase.imageloader.ImageLoadCallback;
import com.meituan.android.paybase.imageloader.ImageLoader;
import com.meituan.android.paybase.utils.ImageUrlUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PicassoRequestBuilder implements ImageLoader {
    /**
     * Shared by every builder and changed from Picasso callbacks, so it is synchronized; entries
     * are removed only in the adapter's success or failure callbacks.
     */
    private static final Set<Target> PENDING_TARGETS = Collections.synchronizedSet(new HashSet<Target>());

    public Picasso picasso;
    public int width;
    public int height;

    public int defaultRes;

    public String url;
    public int resId;

    public int placeholderRes;
    public int errorRes;
    public boolean noFade = false;
    public boolean centerInside = false;
    public Bitmap.Config config;

    public PicassoRequestBuilder(final Context context) {
        // Picasso.with gives the process-wide Picasso instance, so every builder shares its cache
        // and dispatcher.
        picasso = Picasso.with(context);
    }

    @Override
    public ImageLoader placeholder(int res) {
        placeholderRes = res;
        return this;
    }

    @Override
    public ImageLoader resize(int width, int height) {
        // Both sides must be positive to take effect; buildRequest skips a call such as
        // resize(100, 0).
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public ImageLoader load(int resId) {
        this.resId = resId;
        return this;
    }

    @Override
    public ImageLoader load(String url) {
        // The stored url is whatever ImageUrlUtils.toWebpUrl returns, not the raw argument, and
        // buildRequest prefers it over resId.
        this.url = ImageUrlUtils.toWebpUrl(url);
        return this;
    }

    public ImageLoader defaultImage(int res) {
        defaultRes = res;
        return this;
    }

    @Override
    public ImageLoader error(int res) {
        errorRes = res;
        return this;
    }

    @Override
    public ImageLoader into(ImageView imageView) {
        if(imageView != null){
            // Cancels any earlier request bound to this view, so on a reused view an older load
            // finishing late cannot replace the new image.
            picasso.cancelRequest(imageView);
            RequestCreator requestCreator =  buildRequest();
            requestCreator.into(imageView, defaultRes);
        }
        return this;
    }

    @Override
    public ImageLoader fetch(ImageLoadCallback callback) {
        BitmapCallbackAdapter adapter = new BitmapCallbackAdapter(callback);
        // Without a url or resource no load starts and the adapter hears nothing, so it is not kept.
        if (!TextUtils.isEmpty(url) || resId != 0) {
            PENDING_TARGETS.add(adapter);
        }
        buildRequest().into(adapter);
        return this;
    }

    @Override
    public ImageLoader noFade() {
        noFade = true;
        return this;
    }

    @Override
    public ImageLoader config(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    @Override
    public ImageLoader centerInside() {
        centerInside = true;
        return this;
    }

    /**
     * Reads the current fields on each call, so a builder reused after into or fetch repeats all
     * earlier settings. A non-empty url wins, and resId is used only when the url is empty.
     */
    public RequestCreator buildRequest(){
        RequestCreator toCreator;
        if (!TextUtils.isEmpty(url)) {
            toCreator = picasso.load(url);
        } else if (resId != 0) {
            toCreator = picasso.load(resId);
        } else {
            // neither url nor resource set: load a null path instead of failing
            toCreator = picasso.load((String) null);
        }
        if (placeholderRes != 0) {
            toCreator.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            toCreator.error(errorRes);
        }
        if (width > 0 && height > 0) {
            toCreator.resize(width, height);
        }
        if(noFade){
            toCreator.noFade();
        }
        if (centerInside) {
            toCreator.centerInside();
        }
        if (config != null) {
            toCreator.config(config);
        }
        return toCreator;
    }

    /**
     * Bridges Picasso's Target callbacks to ImageLoadCallback, removing itself from
     * PENDING_TARGETS before calling back. onPrepareLoad does nothing, so placeholder drawables
     * never reach the callback.
     */
    private static final class BitmapCallbackAdapter implements Target {
        private final ImageLoadCallback callback;

        private BitmapCallbackAdapter(final ImageLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onBitmapFailed(final Drawable drawable) {
            PENDING_TARGETS.remove(this);
            callback.onLoadFailed();
        }

        @Override
        public final void onBitmapLoaded(final Bitmap bitmap,
                                         final Picasso.LoadedFrom from) {
            PENDING_TARGETS.remove(this);
            callback.onLoadSuccess(bitmap);
        }

        @Override
        public final void onPrepareLoad(final Drawable drawable) {

        }
    }
}
