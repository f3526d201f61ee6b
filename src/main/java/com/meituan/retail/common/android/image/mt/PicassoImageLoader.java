/*
 * Builds Picasso requests from ImageOptions and sends each result either to an ImageView or to an
 * ImageCallback. init must run before load: it stores the application context, which load falls
 * back to when there is no target view, and creates pendingCallbacks, which load adds to whenever
 * a callback is given. load resolves a context, applies transformations, a shaped placeholder and
 * network and disk-cache policies, then either starts the request into a PreloadTarget for an
 * ImageView or, with no ImageView but a callback, only fetches it. PicassoLoaderCallback reads and
 * removes entries from pendingCallbacks, and PreloadTarget calls applyScaleType to set the view's
 * scale type for the placeholder.
 */
package com.meituan.retail.common.android.image.mt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.c.android.image.drawable.ShapedDrawable;
import com.meituan.retail.common.android.image.mt.utils.PicassoUtils;
import com.meituan.retail.common.android.image.options.ImageOptions;
import com.meituan.retail.common.android.image.options.Scale;
import com.meituan.retail.c.android.image.options.shape.Shape;
import com.meituan.retail.c.android.image.placeholder.PlaceholderDrawable;
import com.meituan.retail.c.android.image.utils.ShapeUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.monitor.ImageLoadMonitor;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestListener;

import java.util.HashSet;
import java.util.Objects;

public final class PicassoImageLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context appContext;
    /**
     * Raw set of ImageCallback objects waiting for a result; it is null until init runs and is
     * replaced by each later init.
     */
    public HashSet pendingCallbacks;

    /**
     * Empties the memory cache of the context's Picasso instance; called on any thread other than
     * the main looper, it does nothing.
     */
    public final void cancelRequests(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When a patch is registered for this method, the call goes to it and the body is skipped;
        // every method in this file opens with the same guard.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1446124)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1446124);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            Picasso.with(context).clearMemory();
        }
    }

    /**
     * Keeps the application context rather than the given one, so the loader holds no Activity;
     * the discarded Picasso.with call creates the instance ahead of the first load.
     */
    @WorkerThread
    public final void init(@NonNull Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7316497)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7316497);
            return;
        }
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        Picasso.with(applicationContext);
        new ImageLoadMonitor(AppInitManager.getInstance().getPlatformType()).init();
        this.pendingCallbacks = new HashSet();
    }

    @SuppressLint({"CheckResult"})
    public final void load(@NonNull ImageOptions imageOptions) {
        Object[] objArr = {imageOptions};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6211149)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6211149);
            return;
        }
        View target = imageOptions.getTarget();
        Object[] objArr2 = {target};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // Uses the target view's own context and falls back to the stored application context when
        // the options carry no view.
        Context context = PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 9593096) ? (Context) PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 9593096) : target == null ? this.appContext : target.getContext();
        // The options keep the scale in "width" and the placeholder scale in "height" (their
        // defaults, 6 and 7, are the scale and placeholder scale defaults).
        RequestCreator request = Picasso.with(context).load(PicassoUtils.getUri(imageOptions));
        int scale = PicassoUtils.getWidth(imageOptions);
        Shape shape = PicassoUtils.getShape(imageOptions);
        // Transformations are built from the scale, shape and colour, and the placeholder below
        // reuses the same shape so both share one outline.
        request.transform(PicassoUtils.buildTransformations(context, scale, shape, PicassoUtils.getColor(imageOptions)));
        Drawable placeholder = PicassoUtils.getPlaceholder(context, imageOptions);
        int placeholderScale = PicassoUtils.getHeight(imageOptions);
        // The placeholder is shaped here but scaled with placeholderScale, which may differ from
        // the image's scale.
        request.placeholder(ShapeUtils.applyShapeToDrawable(placeholder, shape, Scale.toScaleType(placeholderScale)));
        // A null mapping leaves Picasso's default network policy on the request.
        NetworkPolicy networkPolicy = PicassoUtils.toNetworkPolicy(imageOptions.getCornerFlags());
        if (networkPolicy != null) {
            request.networkPolicy(networkPolicy);
        }
        DiskCacheStrategy diskCacheStrategy = PicassoUtils.toDiskCacheStrategy(imageOptions.getShapeType());
        if (diskCacheStrategy != null) {
            request.diskCacheStrategy(diskCacheStrategy);
        }
        ImageCallback transformation = imageOptions.getTransformation();
        if (transformation != null) {
            LogUtils3.logDebug("MtPicassoImageLoader", "add loaderResultCallback");
            // The callback must be in the set before the request starts, because
            // PicassoLoaderCallback acts only on callbacks it still finds there and removes them
            // after one result.
            this.pendingCallbacks.add(transformation);
        }
        Object[] objArr3 = {transformation};
        ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
        // Without a callback the listener stays null, so no result is reported.
        RequestListener listener = PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 12414353) ? (RequestListener) PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 12414353) : transformation != null ? new PicassoLoaderCallback(this, transformation) : null;
        if (target instanceof ImageView) {
            ImageView imageView = (ImageView) target;
            Object[] objArr4 = {request, Integer.valueOf(scale), placeholder, Integer.valueOf(placeholderScale), listener, imageView};
            ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect5, 3737029)) {
                PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect5, 3737029);
                return;
            }
            request.listener(listener);
            // The same ImageView goes in twice: once as the view the target draws into, once as
            // the view whose scale type it switches.
            request.into(new PreloadTarget(this, imageView, imageView, placeholder, placeholderScale, scale));
        } else if (listener != null) {
            // No view to show the image in: only fetch it into the disk cache
            AppInitManager.getInstance().onLoginSuccess("splash_preload_ad_image_do");
            // Reached only when the target is not an ImageView and a callback exists; with
            // neither, load builds the request but never starts it.
            request.listener(listener);
            // Overrides any disk cache strategy set from the shape type above, so the fetched
            // image is stored on disk.
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            // fetch downloads with no target, so only the listener learns of the result.
            request.fetch();
        }
    }

    public static void applyScaleType(PicassoImageLoader picassoImageLoader, ImageView imageView, Drawable drawable, int i) {
        Objects.requireNonNull(picassoImageLoader);
        Object[] objArr = {imageView, drawable, new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, picassoImageLoader, changeQuickRedirect2, 13508906)) {
            PatchProxy.accessDispatch(objArr, picassoImageLoader, changeQuickRedirect2, 13508906);
        } else {
            // A ShapedDrawable or PlaceholderDrawable is stretched with FIT_XY; any other drawable
            // takes the scale type mapped from i, which PreloadTarget passes as the placeholder
            // scale.
            imageView.setScaleType(drawable instanceof ShapedDrawable ? ImageView.ScaleType.FIT_XY : drawable instanceof PlaceholderDrawable ? ImageView.ScaleType.FIT_XY : Scale.toScaleType(i));
        }
    }
}
