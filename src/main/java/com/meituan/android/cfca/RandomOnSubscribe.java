/*
 * Turns the HKE server random request into an Observable: each subscription repeats the request
 * with the five stored arguments. Results go to a RandomCallback that wraps that subscriber.
 */
package com.meituan.android.cfca;

import rx.Observable;
import rx.Subscriber;

public final class RandomOnSubscribe implements Observable.OnSubscribe {
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final String arg4;
    public final String arg5;
    public final CFCAHkeClient client;

    public RandomOnSubscribe(CFCAHkeClient client, String arg1, String arg2, String arg3, String arg4, String arg5) {
        this.client = client;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // The Object is cast to the Subscriber that RandomCallback reports results to.
        this.client.hkeApi.requestHKEServerRandom(this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, new RandomCallback((Subscriber) obj));
    }
}
