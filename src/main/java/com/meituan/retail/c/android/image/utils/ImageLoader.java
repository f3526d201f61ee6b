/*
 * Turns an ImageOptions into a Picasso request for an ImageView. It sets the placeholder, an
 * optional resize with centre crop, the fade, the scale-type transformations plus a shape
 * transformation, and the view's scale type, then loads into the view with or without a listener
 * callback. loadImage and display build default options from a url and take the same path.
 * loadBitmap loads a bitmap with no view and keeps each Target in PENDING from the request until
 * its success or failure. handleLoadFailure fetches a url into Picasso's cache again.
 */
package com.meituan.retail.c.android.image.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.options.Scale;
import com.meituan.retail.c.android.image.options.shape.CircleShape;
import com.meituan.retail.c.android.image.options.shape.RoundedCornerShape;
import com.meituan.retail.c.android.image.options.shape.Shape;
import com.meituan.retail.common.android.image.mt.transformation.CircleTransformation;
import com.meituan.retail.common.android.image.mt.transformation.RoundedCornersTransformation;
import com.meituan.retail.common.android.image.mt.utils.PicassoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Loads images into views through the app's Picasso loader, shaped and scaled as asked. */
public final class ImageLoader {
    /** Bitmap targets are held until their result arrives (the loader keeps only weak hold). */
    private static final Set<Target> PENDING = new HashSet<>();

    private ImageLoader() {
    }

    public static void load(ImageOptions options) {
        View target = options.target;
        // Any other kind of view, or null, is skipped without telling the listener.
        if (!(target instanceof ImageView)) {
            return;
        }
        ImageView view = (ImageView) target;
        Context context = view.getContext();
        Drawable placeholder = options.placeholder;
        // A drawable placeholder wins over a resource; a resource of 0 or -1 means none.
        if (placeholder == null && options.placeholderRes != 0 && options.placeholderRes != -1) {
            placeholder = context.getResources().getDrawable(options.placeholderRes);
        }
        RequestCreator request = Picasso.with(context).load(options.uri);
        // Resizing happens only when both sizes are positive, and the resized bitmap is
        // centre-cropped to that box.
        if (options.width > 0 && options.height > 0) {
            request.resize(options.width, options.height).centerCrop();
        }
        if (!options.fadeIn) {
            request.noFade();
        }
        // The shape comes after the scale-type transformations in the list, so it is applied to
        // their output.
        List<Transformation> transformations = PicassoUtils.buildTransformations(context, options.scaleType, null, options.overlayColor);
        Transformation shape = shapeTransformation(options.shape, options.overlayColor);
        if (shape != null) {
            transformations.add(shape);
        }
        request.transform(transformations);
        // When there is no shaped placeholder, the request opts out of one.
        Drawable shaped = PlaceholderDrawables.wrap(placeholder, options.shape, Scale.fromType(options.placeholderScaleType));
        if (shaped != null) {
            request.placeholder(shaped);
        } else {
            request.noPlaceholder();
        }
        // The view's own scale type is set from the same int the transformations used.
        view.setScaleType(Scale.fromType(options.scaleType));
        final ImageLoadListener listener = options.listener;
        if (listener == null) {
            request.into(view);
            return;
        }
        // String.valueOf turns a null uri into the text "null", so the listener always gets a
        // string.
        final String url = String.valueOf(options.uri);
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
                // The listener gets whatever drawable Picasso has set on the view.
                listener.onDrawableReady(url, view.getDrawable());
            }

            @Override
            public void onError() {
                listener.onFailure(url);
            }
        });
    }

    /** A url that failed to show is fetched into the cache again, for its next showing. */
    public static void handleLoadFailure(String url) {
        if (url != null) {
            Picasso.with(AppInitManager.getAppContext()).load(url).fetch();
        }
    }

    public static void loadImage(ImageView view, String url) {
        load(new ImageOptions.Builder(view, url).build());
    }

    public static void display(ImageView view, String url) {
        loadImage(view, url);
    }

    /** Loads the bitmap alone; the listener hears on the main thread. */
    public static void loadBitmap(final String url, final ImageLoadListener listener) {
        // The application context is used, so a pending load keeps no activity alive.
        Context context = AppInitManager.getAppContext();
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The target is released before the listener runs, so each one leaves PENDING
                // exactly once.
                PENDING.remove(this);
                listener.onSuccess(url, bitmap);
                listener.onLoadComplete(url, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                PENDING.remove(this);
                listener.onFailure(url);
                listener.onLoadFailed(url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The target is added before the request starts. Picasso keeps only a weak reference to a
        // Target, so without this strong one it could be collected before its result arrives.
        PENDING.add(target);
        Picasso.with(context).load(url).into(target);
    }

    /**
     * Returns null for a null or unknown shape, which then adds nothing to the list.
     */
    static Transformation shapeTransformation(Shape shape, int overlayColor) {
        if (shape instanceof RoundedCornerShape) {
            RoundedCornerShape corners = (RoundedCornerShape) shape;
            // corner bits: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right
            int flags = (corners.roundTopLeft ? 1 : 0) | (corners.roundTopRight ? 2 : 0)
                    | (corners.roundBottomLeft ? 4 : 0) | (corners.roundBottomRight ? 8 : 0);
            // The bits follow the comment above, not the clockwise order of the constructor:
            // rounding only top-left and bottom-right gives 1 | 8 = 9.
            return new RoundedCornersTransformation(corners.radius, flags, overlayColor);
        }
        if (shape instanceof CircleShape) {
            CircleShape circle = (CircleShape) shape;
            // The overlay colour goes between the border width and the border colour.
            return new CircleTransformation(circle.borderWidth, overlayColor, circle.borderColor);
        }
        return null;
    }
}
