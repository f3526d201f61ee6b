/*
 * Base for a chain of handlers that can each turn a failed Rx stream into a different result.
 * handle wraps the source with a resume adapter built around this handler, then gives the wrapped
 * stream to the next handler in the chain. An error that this handler passes on as an error
 * therefore reaches the next handler.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.business.CashierFuncAdapter;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainHandler;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class BaseResumeHandler<T> extends ChainHandler<BaseResumeHandler<T>> {

    /**
     * Held weakly so that a pending stream does not keep the activity alive; get() returns null
     * once the activity is collected.
     */
    public WeakReference<FragmentActivity> activityRef;

    public BaseResumeHandler(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final Observable<T> handle(Observable<T> source) {
        final Observable<T> observable = source.onErrorResumeNext(new CashierFuncAdapter(this, 0));
        return getNext() != null ? getNext().handle(observable) : observable;
    }

    public abstract Observable<T> handleError(ApiException e, final FragmentActivity activity);
}
