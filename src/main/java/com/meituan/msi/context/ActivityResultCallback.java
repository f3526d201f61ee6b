package com.meituan.msi.context;

import android.content.Intent;

/**
 * Receives the result of an activity started for a result.
 */
public interface ActivityResultCallback {
    void onResult(int resultCode, Intent data);

    /** The activity could not be started; the code and message say why. */
    default void onFail(int errorCode, String message) {
    }
}
