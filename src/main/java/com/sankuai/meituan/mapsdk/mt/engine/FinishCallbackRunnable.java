package com.sankuai.meituan.mapsdk.mt.engine;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/** Tells a camera animation's callback, on the thread it runs on, that the animation finished. */
public final class FinishCallbackRunnable implements Runnable {

    public final MTMap.CancelableCallback callback;

    public FinishCallbackRunnable(MTMap.CancelableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFinish();
    }
}
