/*
 * Receives event callbacks and keeps the latest JSON payload in the public mscRawData field of the
 * SplashManager it was built with. The event type, name and message arguments are ignored.
 */
package com.meituan.retail.android.splash;

import com.google.gson.JsonObject;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.retail.common.android.utils.Logger;

public final class MscPositionListener implements MsiEventListener {

    public final SplashManager manager;

    public MscPositionListener (SplashManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onEvent(final String forType, final String eventName, final JsonObject data, final String msg) {
        try {
            if (data != null) {
                Logger.logInfo("retail_splash", "[MSC_POSITION] Data received in SplashManager " +
                        "mscPositionsRawData: " + data.toString());
                // Each non-null payload replaces the previous one as is, with no parsing or
                // merging. A null payload leaves the stored value unchanged.
                manager.mscRawData=data;
            } else {
                Logger.logWarn("retail_splash", "[MSC_POSITION] Received null data in " +
                        "SplashManager");
            }
        } catch (Exception e) {
            Logger.logError("retail_splash", "[MSC_POSITION] Error parsing MSC position data " +
                    "in SplashManager: " + e.getMessage());
        }
    }

}
