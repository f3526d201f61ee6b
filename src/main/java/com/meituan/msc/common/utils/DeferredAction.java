/*
 * Packs a key, an activity and a string value into a Runnable that passes them, with a callback,
 * to Logger2.handle when run. The callback is always null, because the only constructor sets it
 * so.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;

import com.meituan.msc.extern.IApiCallback;

public final class DeferredAction implements Runnable {

    public final String key;
    public final Activity activity;
    public final IApiCallback callback;
    public final String value;

    public DeferredAction(String key, Activity activity, String value){
        this.key = key;
        this.activity = activity;
        this.callback = null;
        this.value = value;
    }




    @Override
    public final void run() {
        Logger2.handle(key, activity, callback, value);
    }
}
