/*
 * Turns message signing into an Observable: each subscription calls signMessageWithBusinessMessage
 * with the stored message and business id, and passes the results to a SignCallback that wraps the
 * subscriber.
 */
package com.meituan.android.cfca;

import rx.Observable;
import rx.Subscriber;

public final class SignMessageOnSubscribe implements Observable.OnSubscribe {
    public final String businessId;
    public final CFCAHkeClient client;
    public final String message;

    public SignMessageOnSubscribe(CFCAHkeClient client, String message, String businessId) {
        this.client = client;
        this.message = message;
        this.businessId = businessId;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.client.hkeApi.signMessageWithBusinessMessage(this.message, this.businessId, new SignCallback((Subscriber) obj));
    }
}
