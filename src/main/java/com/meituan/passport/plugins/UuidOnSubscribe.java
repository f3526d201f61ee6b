/*
 * Emits the owner's UUID once per subscription. It fetches the UUID synchronously only when the
 * cached value is null or empty, and stores the result back on the owner.
 */
package com.meituan.passport.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.uuid.GetUUID;

import rx.Observable;
import rx.Subscriber;

public final class UuidOnSubscribe implements Observable.OnSubscribe<String> {
    public final UuidManager owner;

    public UuidOnSubscribe(UuidManager owner) {
        this.owner = owner;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        UuidManager owner = this.owner;
        if (!subscriber.isUnsubscribed()) {
            if (TextUtils.isEmpty(owner.uuid)) {
                Context ctx =  PageRenderUtils.getAppContext();
                owner.uuid = GetUUID.getInstance().getSyncUUID(ctx, null);
                // Null becomes "", which still counts as empty, so the next subscription fetches
                // again.
                if (owner.uuid == null) {
                    owner.uuid = "";
                }
                subscriber.onNext(owner.uuid);
                subscriber.onCompleted();
            } else {
                subscriber.onNext(owner.uuid);
                subscriber.onCompleted();
            }
        }
    }
}
