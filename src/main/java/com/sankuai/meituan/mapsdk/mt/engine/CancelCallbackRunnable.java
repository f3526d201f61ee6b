package com.sankuai.meituan.mapsdk.mt.engine;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/** Tells a camera animation's callback, on the thread it runs on, that the animation was cancelled. */
public final class CancelCallbackRunnable implements Runnable {

    public final MTMap.CancelableCallback callback;

    public CancelCallbackRunnable(MTMap.CancelableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onCancel();
    }
}
