package com.meituan.android.paybase.imageloader;

import android.widget.ImageView;

/**
 * The pay modules' image request builder, handed out by the host's PayBaseProvider.getImageLoader().
 * Setters store state and return this; into and fetch start the request.
 */
public interface ImageLoader {

    ImageLoader load(String url);

    ImageLoader load(int resId);

    ImageLoader placeholder(int res);

    ImageLoader error(int res);

    ImageLoader resize(int width, int height);

    ImageLoader centerInside();

    ImageLoader noFade();

    /** The pixel format the image is decoded in. */
    ImageLoader config(android.graphics.Bitmap.Config config);

    ImageLoader into(ImageView imageView);

    ImageLoader fetch(ImageLoadCallback callback);
}
