package com.squareup.picasso;

/** Told on the main thread when a request into an ImageView has finished. */
public interface Callback {
    void onSuccess();

    void onError();
}
