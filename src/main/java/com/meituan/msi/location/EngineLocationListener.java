/*
 * Forwards every MTLocationManager update to LocationEngine.handleLocation for its owning engine,
 * either inline or on a background thread as a grayscale check decides.
 */
package com.meituan.msi.location;

import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.ThreadUtils2;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.api.MTLocationListener;

/**
 * 实现 MTLocationListener 监听回调接口
 */
public final class EngineLocationListener implements MTLocationListener {

    public final LocationEngine engine;

    public EngineLocationListener(LocationEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onMTLocationChanged(final MTLocation location) {
        // 切换子线程处理回调结果
        if (GrayscaleManager.isRollBackBundle("1256200_94172039" + "_" + "locationSubThread")) {
            // When the check returns true, conversion and dispatch leave the delivering thread;
            // otherwise they run on it, which is the main looper's thread for requests
            // LocationEngine starts.
            ThreadUtils2.runInBackground(new Runnable() {
                @Override
                public void run() {
                    LocationEngine.handleLocation(engine, location);
                }
            });
        } else {
            LocationEngine.handleLocation(engine, location);
        }
    }
}
