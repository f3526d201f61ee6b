/*
 * Runs a megrez request without waiting on GPS. Start begins the real request and its report
 * output at once, stop ends both, and any error is routed through stop().
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;

public class OridinaryRequestWrapper extends BaseRequestWrapper {

    public OridinaryRequestWrapper(MegrezRequestController managers, RequestListener listener, RequestConfig requestConfig) {
        super(managers, listener, requestConfig);
    }

    @Override
    public void onStart() {
        startRealMegrezRequest();
        startReportOut();
    }

    @Override
    public void onError(final int error) {
        this.stop();
    }

    @Override
    public void onStop() {
        stopRealMegrezRequest();
        stopReportOut();
    }
}
