package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

/** What a request wrapper asks of the request manager: to hold the engine, release it, and read it. */
public interface MegrezRequestController {
    void startRealListener(BaseRequestWrapper wrapper);

    void stopRealListener(BaseRequestWrapper wrapper);

    InertialLocation getCurrentLocation();
}
