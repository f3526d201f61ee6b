/*
 * Receives the geo detail request from OnlineLocationProcessor.geoDetail: results and completion
 * are ignored, and errors are only logged through the owning processor's logger.
 */
package com.meituan.retail.android.poi.processor;

import rx.Subscriber;

public final class GeoInfoSubscriber extends Subscriber {

    public final OnlineLocationProcessor processor;

    public GeoInfoSubscriber(OnlineLocationProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void onNext(Object obj) {

    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable th) {
        this.processor.logger.infoWithThrowable(th, "updateGeoInfo error");
    }
}
