/*
 * Holds the shared state and wiring for the passport request services: weak links to the screen
 * that started a request, the caller's success, result and error callbacks, the request parameters
 * and an optional loading dialog. Subclasses implement execute, which usually resolves a live
 * activity through getActivity, builds an exception chain with one of the helpers here, and hands
 * an observable and callbacks to a LoadingDialog2. retry runs execute again with the same request,
 * and onClick routes a view click to retry, so a service can act as a retry button listener. The
 * request must be set before execute or retry runs, because both read it without a null check.
 */
package com.meituan.passport.service;

import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.LoadingDialog2;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.handler.ChainHandler.ChainBuilder;
import com.meituan.passport.handler.exception.BaseExceptionHandler;
import com.meituan.passport.handler.exception.NetworkErrorHandler;
import com.meituan.passport.handler.exception.ReportingExceptionHandler;
import com.meituan.passport.pojo.request.BaseRequestParams;

import java.lang.ref.WeakReference;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class BaseRequestService<T extends BaseRequestParams, R> implements RequestAware<T, R> {

    // Both references are weak so that a pending request does not keep a closed screen alive, and
    // either one stays null until its setter is called.
    public WeakReference<Fragment> fragmentRef;
    public WeakReference<FragmentActivity> activityRef;
    public ErrorCallback errorHandler;
    public SuccessCallback<R> successListener;
    public SuccessCallback resultListener;
    public T request;
    public LoadingDialog2 loadingIndicator;

    public BaseRequestService() {
    }

    // Builds a two-link exception chain for a fragment, ReportingExceptionHandler first and
    // NetworkErrorHandler second, and returns the head as the entry point. Both links get
    // errorHandler as it is at call time, so setErrorHandler has to run before this for the chain
    // to see it.
    public final BaseExceptionHandler fragmentErrorHandler(Fragment fragment) {
        ChainBuilder builder = ChainBuilder.create();
        builder.append(new ReportingExceptionHandler(fragment, errorHandler));
        builder.append(new NetworkErrorHandler(fragment, errorHandler));
        Object head = builder.getHead();
        return (BaseExceptionHandler) head;
    }

    public final BaseExceptionHandler activityErrorHandler(FragmentActivity activity) {
        ChainBuilder builder = ChainBuilder.create();
        builder.append(new ReportingExceptionHandler(activity, errorHandler));
        builder.append(new NetworkErrorHandler(activity, errorHandler));
        Object head = builder.getHead();
        return (BaseExceptionHandler) head;
    }

    // Builds the same chain as activityErrorHandler, except that code goes to the reporting
    // handler; RequestCodeService passes 200.
    public final BaseExceptionHandler activityErrorHandlerWithCode(FragmentActivity activity, int code) {
        ChainBuilder builder = ChainBuilder.create();
        builder.append(new ReportingExceptionHandler(activity, errorHandler, code));
        builder.append(new NetworkErrorHandler(activity, errorHandler));
        Object head = builder.getHead();
        return (BaseExceptionHandler) head;
    }

    // Same as activityErrorHandlerWithCode, with a message also handed to the reporting handler;
    // the network handler is built without either.
    public final BaseExceptionHandler activityErrorHandlerWithMessage(FragmentActivity activity, int code, String message) {
        ChainBuilder builder = ChainBuilder.create();
        builder.append(new ReportingExceptionHandler(activity, errorHandler, code, message));
        builder.append(new NetworkErrorHandler(activity, errorHandler));
        Object head = builder.getHead();
        return (BaseExceptionHandler) head;
    }

    // An activity reference, once set, always takes precedence, and the fragment is consulted only
    // when activityRef is null. So if the activity reference exists but has been cleared, the
    // result is null even if a fragment is still attached. A fragment's activity counts only while
    // the fragment is added. A finishing activity is reported as null too, so callers read null as
    // a sign to start no UI work.
    public final FragmentActivity getActivity() {
        FragmentActivity activity;
        if (activityRef != null) {
            activity = activityRef.get();
        } else {
            Fragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }

            if (fragment != null && fragment.isAdded()) {
                activity = fragment.getActivity();
            } else {
                activity = null;
            }
        }

        if (activity != null && !activity.isFinishing()) {
            return activity;
        } else {
            return null;
        }
    }

    // Returns the fragment only while it is added; a cleared reference or a detached fragment
    // gives null.
    public final Fragment getFragment() {
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                return fragment;
            }
        }

        return null;
    }

    // Sends the same request object again only when isValid reports it usable; otherwise nothing
    // happens.
    public final void retry() {
        if (request.isValid()) {
            request.releaseFields();
            execute();
        }
    }

    @Override
    public void setRequest(T request) {
        this.request = request;
    }

    public final SuccessCallback getResultListener() {
        return resultListener;
    }

    public final ErrorCallback getErrorHandler() {
        return errorHandler;
    }

    public final SuccessCallback<R> getSuccessListener() {
        return successListener;
    }

    public final void setResultListener(SuccessCallback resultListener) {
        this.resultListener = resultListener;
    }

    // Each call replaces the reference; passing null leaves a reference whose get returns null,
    // which getFragment treats as absent.
    public final void setFragment(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    // Setting any activity, even null, makes getActivity ignore the fragment from then on, because
    // it tests only whether activityRef is non-null.
    public final void setActivity(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    // Lets the service serve as a click listener, so a retry button re-sends the request.
    @Override
    public final void onClick(View v) {
        retry();
    }

    public final void setErrorHandler(ErrorCallback errorHandler) {
        this.errorHandler = errorHandler;
    }

    public final void setSuccessListener(SuccessCallback<R> successListener) {
        this.successListener = successListener;
    }

    /** The loading dialog to run the request through, in place of a new one. */
    public final void setLoadingIndicator(LoadingDialog2 loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    // Starts the request; each implementation chooses the screen it needs, the handler chains and
    // the API call.
    public abstract void execute();
}
