package com.meituan.android.paykeqing.core.action;

import com.meituan.android.paykeqing.horn.KQHornManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public final class PollingScheduler {
    public static Subscription pollingSubscription;

    /**
     * Each call toggles polling. A running subscription is always cancelled, and a new one-minute
     * tick starts only when polling is enabled and none was running.
     */
    public static void refreshPolling() {

        if (!KQHornManager.shouldPoll() || pollingSubscription != null) {
            if (pollingSubscription != null) {
                pollingSubscription.unsubscribe();
                pollingSubscription = null;
            }
            return;
        }

        // Each tick visits every polling project with the tick count.
        pollingSubscription = Observable.interval(1, TimeUnit.MINUTES, Schedulers.io())
                .subscribe(times -> KQHornManager.forEachPollingProject(new PollingSubscriber(times)));
    }
}
