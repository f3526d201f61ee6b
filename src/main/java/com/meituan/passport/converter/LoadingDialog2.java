/*
 * Collects a request and its handlers through chained setters, each of which stores one field and
 * returns the same instance, and runs the request when start, execute or show is called. start
 * shows the loading dialog in the stored fragment manager and lets the resume handler wrap the
 * observable. It then subscribes on the io scheduler and observes results on the main thread. Both
 * outcome paths dismiss the loading dialog first, so the success callback and the exception
 * handlers run after it has closed. The fields are public and are read only when start runs, so
 * values set after start have no effect on that run.
 */
package com.meituan.passport.converter;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.dialogs.DialogHelper;
import com.meituan.passport.handler.exception.BaseExceptionHandler;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.retail.v.android.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs one passport request with the loading dialog up: the request's observable goes through the
 * resume handlers, its value to the success callback on the main thread, and an error the resume
 * handlers did not recover from through the exception handlers. Callers name the same setters in
 * several ways (set..., with..., start/execute/show).
 */
public final class LoadingDialog2<T> {

    /**
     * A null resume handler leaves the observable unchanged. In the same way, a null
     * exceptionHandler passes errors through as they are, and a null successCallback drops values
     * after the dismiss.
     */
    public BaseResumeHandler<T> resumeHandler;
    public BaseExceptionHandler exceptionHandler;
    public FragmentManager fragmentManager;
    public Observable<T> observable;
    public SuccessCallback<T> successCallback;
    @StringRes
    public int loadingText = R.string.passport_loading;

    /**
     * create and builder both return a fresh instance, with K taken from the call site, for
     * example LoadingDialog2.<User>create().
     */
    public static <K> LoadingDialog2<K> create() {
        return new LoadingDialog2<>();
    }

    public static <K> LoadingDialog2<K> builder() {
        return new LoadingDialog2<>();
    }

    public LoadingDialog2<T> setResumeHandler(BaseResumeHandler<T> handler) {
        this.resumeHandler = handler;
        return this;
    }

    public LoadingDialog2<T> withResumeHandler(BaseResumeHandler<T> handler) {
        return setResumeHandler(handler);
    }

    public LoadingDialog2<T> setExceptionHandler(BaseExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    public LoadingDialog2<T> setErrorHandler(BaseExceptionHandler handler) {
        return setExceptionHandler(handler);
    }

    public LoadingDialog2<T> withErrorHandler(BaseExceptionHandler handler) {
        return setExceptionHandler(handler);
    }

    public LoadingDialog2<T> setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public LoadingDialog2<T> withFragmentManager(FragmentManager fragmentManager) {
        return setFragmentManager(fragmentManager);
    }

    public LoadingDialog2<T> setObservable(Observable<T> observable) {
        this.observable = observable;
        return this;
    }

    public LoadingDialog2<T> withObservable(Observable<T> observable) {
        return setObservable(observable);
    }

    public LoadingDialog2<T> setSuccessCallback(SuccessCallback<T> callback) {
        this.successCallback = callback;
        return this;
    }

    public LoadingDialog2<T> setSuccessListener(SuccessCallback<T> callback) {
        return setSuccessCallback(callback);
    }

    public LoadingDialog2<T> setLoginSuccessCallback(SuccessCallback<T> callback) {
        return setSuccessCallback(callback);
    }

    public LoadingDialog2<T> withSuccessCallback(SuccessCallback<T> callback) {
        return setSuccessCallback(callback);
    }

    public LoadingDialog2<T> setLoadingText(@StringRes int text) {
        this.loadingText = text;
        return this;
    }

    public LoadingDialog2<T> setLoadingMessage(@StringRes int text) {
        return setLoadingText(text);
    }

    public LoadingDialog2<T> withLoadingText(@StringRes int text) {
        return setLoadingText(text);
    }

    /**
     * Does nothing without an observable.
     */
    public void start() {
        // This check comes before the loading dialog is shown, so a missing observable never
        // leaves a dialog open with nothing to dismiss it.
        if (observable == null) {
            return;
        }
        DialogHelper.showLoading(fragmentManager, loadingText);
        // The handler wraps the raw observable before the scheduler operators, so its recovery
        // steps sit inside the subscription that runs on the io thread.
        Observable<T> source = resumeHandler != null ? resumeHandler.handle(observable) : observable;
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError);
    }

    public void execute() {
        start();
    }

    public void show() {
        start();
    }

    /**
     * This runs on the main thread because of observeOn, and it is called for every value the
     * stream emits, each time after the dismiss.
     */
    private void onSuccess(T result) {
        DialogHelper.dismissLoading(fragmentManager);
        if (successCallback != null) {
            successCallback.onSuccess(result);
        }
    }

    private void onError(Throwable throwable) {
        DialogHelper.dismissLoading(fragmentManager);
        // The exception handlers receive whatever error the resume handler let through. A null
        // result counts as handled and stops here; only a non-null one goes on to the call below.
        Throwable unhandled = exceptionHandler != null ? exceptionHandler.dispatchError(throwable) : throwable;
        if (unhandled != null) {
            com.alipay.sdk.m.u.b_2.y("LoadingDialog2", "request failed", String.valueOf(unhandled));
        }
    }
}
