/*
 * Lazily created singleton whose onStart always returns state 7 and whose onStop and forceRequest
 * do nothing; the constructor ignores its context.
 */
package com.meituan.android.common.locate.locator;

import android.annotation.SuppressLint;
import android.content.Context;

public class GmsLocator extends AbstractLocator {
    private static final String TAG = "GmsLocator ";

    private static volatile GmsLocator mInstance;

    /**
     * Double-checked locking on the volatile mInstance. The lock object is SystemLocator.class, so
     * this contends with any code that synchronizes on that class.
     */
    public static GmsLocator getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SystemLocator.class) {
                if (mInstance == null) {
                    mInstance = new GmsLocator(context);
                }
            }
        }
        return mInstance;
    }

    private GmsLocator(Context context) {
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStart() {
        int state = 7;
        return state;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void forceRequest() {

    }
}
