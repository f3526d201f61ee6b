package com.meituan.retail.android.poi.processor;

import rx.functions.Action1;

/**
 * Rx error handler for the geo detail request. A failed request is reported to the processor as
 * code -2, the code of a failed HTTP request.
 */
public final class GeoDetailErrorAction implements Action1<Throwable> {

    public final OnlineLocationProcessor processor;

    public GeoDetailErrorAction(OnlineLocationProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void call(Throwable throwable) {
        processor.onGeoDetailFailed(-2);
    }
}
