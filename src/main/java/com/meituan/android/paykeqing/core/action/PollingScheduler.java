package com.meituan.android.paykeqing.core.action;

import com.alipay.sdk.m.p0.e_2;
import com.meituan.android.paykeqing.horn.KQHornManager;
import com.meituan.android.privacy.interfaces.PrivacyActions;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public final class PollingScheduler {
    public static Subscription pollingSubscription;

    /**
     * A running subscription is cancelled when polling is disabled, and a new one-minute tick
     * starts only when polling is enabled and none is running.
     */
    public static void refreshPolling() {

        if (!KQHornManager.shouldPoll() || pollingSubscription != null) {
            if (pollingSubscription != null && !KQHornManager.shouldPoll()) {
                pollingSubscription.unsubscribe();
                pollingSubscription = null;
            }
            return;
        }

        pollingSubscription = Observable.interval(1, TimeUnit.MINUTES, e_2.C())
                .subscribe(PrivacyActions.pollTick);
    }
}
