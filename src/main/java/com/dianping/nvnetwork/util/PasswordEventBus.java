package com.dianping.nvnetwork.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The network event bus. Its click-listener half for the pay password page (PasswordVerifyActivity)
 * is left out: that activity is not in the tree.
 */
public final class PasswordEventBus {

    public static volatile PasswordEventBus instance;
    // the event subject
    public final Object target;

    /**
     * Bus instance: the serialized PublishSubject lets several threads post, delivering one event
     * at a time.
     */
    public PasswordEventBus() {
        this.target = new SerializedSubject(PublishSubject.create());
    }

    public static PasswordEventBus getInstance() {
        if (instance == null) {
            synchronized (PasswordEventBus.class) {
                if (instance == null) {
                    instance = new PasswordEventBus();
                }
            }
        }
        return instance;
    }

    /**
     * A PublishSubject delivers only to current subscribers, so events posted before subscribing
     * are lost.
     */
    public final void post(Object obj) {
        ((Subject) this.target).onNext(obj);
    }

    /**
     * Passes only events of type cls; onBackpressureBuffer keeps events for slow subscribers
     * without limit.
     */
    public final <T> Observable<T> observe(Class<T> cls) {
        return ((Subject) this.target).ofType(cls).onBackpressureBuffer();
    }
}
