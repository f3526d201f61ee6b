package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.ChainHandler;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * Base of a chain of error-resume handlers. Each one wraps the observable, then passes it to the
 * next.
 */
public abstract class BaseResumeHandler<T> extends ChainHandler<BaseResumeHandler<T>> {

    /**
     * Weak, so a pending request does not keep the activity alive.
     */
    public WeakReference<FragmentActivity> activityRef;

    public BaseResumeHandler(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final Observable<T> handle(Observable<T> source) {
        // This resume step wraps the source before the next handler wraps the result, so it sits
        // innermost.
        final Observable<T> observable = source.onErrorResumeNext(throwable -> {
            // API errors go to this handler while its activity is still around; other errors,
            // and API errors whose activity is gone, pass on unchanged.
            if (throwable instanceof ApiException) {
                FragmentActivity activity = activityRef.get();
                if (activity != null) {
                    return handleError((ApiException) throwable, activity);
                }
            }
            return Observable.error(throwable);
        });
        return getNext() != null ? getNext().handle(observable) : observable;
    }

    /**
     * Return a recovery observable, or Observable.error to pass the error on.
     */
    public abstract Observable<T> handleError(ApiException e, final FragmentActivity activity);
}
