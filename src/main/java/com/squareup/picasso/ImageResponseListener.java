package com.squareup.picasso;

/**
 * Told of the HTTP response of each image downloaded from the network (registered with
 * {@link Picasso#addResponseListener}), after the load listeners were told of the load.
 */
public interface ImageResponseListener {
    void onResponse(ImageResponse response);
}
