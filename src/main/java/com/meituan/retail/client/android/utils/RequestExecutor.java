package com.meituan.retail.client.android.utils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/** Holds a page's running requests, so that the page ends them all when it closes. */
public class RequestExecutor {
    private CompositeSubscription requests = new CompositeSubscription();

    public void add(Subscription request) {
        requests.add(request);
    }

    /** Ends every running request; later requests run again. */
    public void cancelAll() {
        requests.unsubscribe();
        requests = new CompositeSubscription();
    }
}
