package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/**
 * Finishes the callback of a camera move made without animation (duration 0): the move is done at
 * once, so the callback is told it finished.
 */
public final class CancelableCallbackRunnable implements Runnable {

    public final MTMap.CancelableCallback callback;

    public CancelableCallbackRunnable(MTMap.CancelableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFinish();
    }
}
