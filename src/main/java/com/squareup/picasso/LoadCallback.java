package com.squareup.picasso;

/**
 * Only success or failure is reported, with no result attached.
 */
public interface LoadCallback {

    /**
     * Invoked when the loading process succeeded.
     */
    void onSuccess();

    /**
     * Invoked when the loading process failed.
     */
    void onError();
}
