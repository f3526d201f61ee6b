package com.dianping.nvnetwork.util;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The network event bus, and the button listener of the pay password page's dialog
 * (PasswordVerifyActivity).
 */
public final class PasswordEventBus implements BasePayDialog.OnButtonClickListener {

    public static volatile PasswordEventBus instance;
    // either the event subject or the activity, depending on the constructor used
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
     * Click-listener instance: only onClickButton applies; post and observe would fail the
     * Subject cast.
     */
    public PasswordEventBus(PasswordVerifyActivity passwordVerifyActivity) {
        this.target = passwordVerifyActivity;
    }

    public static BasePayDialog.OnButtonClickListener createClickListener(PasswordVerifyActivity passwordVerifyActivity) {
        return new PasswordEventBus(passwordVerifyActivity);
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

    @Override // com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener
    public final void onClickButton(Dialog dialog) {
        PasswordVerifyActivity.onDialogButtonClicked((PasswordVerifyActivity) this.target);
    }
}
