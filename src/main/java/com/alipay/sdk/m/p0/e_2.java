package com.alipay.sdk.m.p0;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Records whether carrier one-key login is offered for the prefetched (masked) phone number, in
 * the one-key login log; and C(), the background scheduler of keqing's store and polling.
 */
public final class e_2 {

    private e_2() {
    }

    /**
     * One-key login is not offered: reason 1 when it was asked for while disabled, 0 when the
     * carrier's prefetch failed.
     */
    public static void E(String securityPhone, int reason) {
        com.alipay.sdk.m.u.b_2.y("OperatorLogin.disabled", "securityPhone:" + securityPhone, "reason:" + reason);
    }

    /** One-key login is offered for the prefetched number. */
    public static void F(String securityPhone) {
        com.alipay.sdk.m.u.b_2.y("OperatorLogin.enabled", "securityPhone:" + securityPhone, "");
    }

    /** The scheduler keqing reads and writes its store on, and ticks its polling on: rx's io. */
    public static Scheduler C() {
        return Schedulers.io();
    }
}
