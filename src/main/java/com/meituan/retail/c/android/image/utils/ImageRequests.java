/*
 * Offers two ways to start an image load. buildRequest returns a Picasso request creator, already
 * set up with a disk cache strategy and shared transformations, for the caller to finish and run.
 * loadInto instead hands a URL and callback to the ImageManager singleton, which starts the load
 * itself.
 */
package com.meituan.retail.c.android.image.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.core.android.image.ImageManager;
import com.meituan.retail.common.android.image.mt.utils.PicassoUtils;
import com.meituan.retail.common.android.image.options.ImageOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class ImageRequests {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The returned RequestCreator is only configured: no load starts until the caller runs it, for
     * example with into. The transformations come from PicassoUtils.buildTransformations and are
     * added to the request.
     */
    public static RequestCreator buildRequest(Context context, String url) {
        Object[] args = {context, url, new Integer(6)};
        ChangeQuickRedirect changeQuickRedirect = ImageRequests.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 1551732)) {
            return (RequestCreator) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 1551732);
        }
        RequestCreator request = Picasso.with(context).load(url);
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.transform(PicassoUtils.buildTransformations(context, 6, null, -1));
        return request;
    }

    public static void loadInto(String url, @NonNull ImageCallback imageCallback) {
        Object[] args = {url, imageCallback};
        ChangeQuickRedirect changeQuickRedirect = ImageRequests.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 7643769)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 7643769);
            return;
        }
        ImageOptions.Builder builder = new ImageOptions.Builder(url);
        // The callback is passed as the options' transformation, so results reach it through the
        // options built here. It must not be null.
        builder.setTransformation(imageCallback);
        ImageManager.getInstance().load(builder.build());
    }
}
