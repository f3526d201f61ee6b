package com.meituan.mquic.base.probe;

import rx.Subscriber;

/**
 * Hands a probe task's result (or failure) to the subscriber of ProbeEngine.startProbeTask: one
 * result, then completion.
 */
public final class ProbeCallbackAdapter implements ProbeCallback {

    private final Subscriber<? super ProbeResult> subscriber;

    public ProbeCallbackAdapter(Subscriber<? super ProbeResult> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(ProbeResult result) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onError(int code, String message) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(new IllegalStateException("probe failed (" + code + "): " + message));
        }
    }
}
