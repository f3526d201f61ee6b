package com.meituan.retail.c.android.image;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a url into a drawee view through Fresco's pipeline (set up by the image launch task). An
 * empty url clears the view to its placeholder.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Loads the url decoded at width x height pixels, or at its own size when either is not positive. */
    public static void load(DraweeView view, String url, int width, int height) {
        ImageRequest request = null;
        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            request = builder.build();
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }

    public static void load(DraweeView view, String url) {
        load(view, url, 0, 0);
    }

    public static void loadImage(DraweeView view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadImage(DraweeView view, String url) {
        load(view, url);
    }

    public static void display(DraweeView view, String url) {
        load(view, url);
    }
}
