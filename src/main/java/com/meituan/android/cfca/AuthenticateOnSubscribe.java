/*
 * Turns server-signature authentication into an Observable: each subscription passes the stored
 * signature to client.hkeApi with an AuthenticateCallback that wraps that subscriber.
 */
package com.meituan.android.cfca;

import rx.Observable;
import rx.Subscriber;

public final class AuthenticateOnSubscribe implements Observable.OnSubscribe {
    public final CFCAHkeClient client;
    public final String serverSignature;

    public AuthenticateOnSubscribe(CFCAHkeClient client, String serverSignature) {
        this.client = client;
        this.serverSignature = serverSignature;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // The raw OnSubscribe type gives call an Object, so it is cast back to the Subscriber that
        // receives the results.
        this.client.hkeApi.authenticateWithServerSignature(this.serverSignature, new AuthenticateCallback((Subscriber) obj));
    }
}
