/*
 * Base of a chain of exception handlers bound to one screen, an activity or a fragment, held only
 * by weak reference. dispatchError runs this handler's convert step and passes any non-null result
 * to the next handler through handleWithNext, which repeats that step down the chain; a null
 * result stops it. getActivity resolves a live activity from whichever reference is set, so
 * showToast and subclasses never act on a finished or detached screen. logException logs the cause
 * of a wrapped throwable in place of the wrapper.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.handler.ChainHandler;
import com.meituan.passport.utils.ToastUtils2;

import java.lang.ref.WeakReference;

/**
 * 登录框架中的异常
 */
public abstract class BaseExceptionHandler extends ChainHandler<BaseExceptionHandler> {

    /**
     * The chosen constructor sets exactly one of fragmentRef and activityRef; the other stays
     * null.
     */
    public WeakReference<Fragment> fragmentRef;
    public WeakReference<FragmentActivity> activityRef;
    public ErrorCallback converter;

    public BaseExceptionHandler(FragmentActivity fragmentActivity, ErrorCallback errorCallback) {
        activityRef = new WeakReference<>(fragmentActivity);
        converter = errorCallback;
    }

    public BaseExceptionHandler(Fragment fragment, ErrorCallback errorCallback) {
        fragmentRef = new WeakReference<>(fragment);
        converter = errorCallback;
    }

    public final ErrorCallback getConverter() {
        return converter;
    }

    public abstract Throwable convert(Throwable throwable);

    public final void logException(Class loggedClassName, Throwable throwable) {
        if (throwable == null) return;
        String className, errorMessage;
        // The cause is preferred, so a wrapped exception logs the inner class name and message
        // rather than the wrapper's.
        if (throwable.getCause() != null) {
            className = throwable.getCause().getClass().getName();
            errorMessage = throwable.getCause().getMessage();
        } else {
            className = throwable.getClass().getName();
            errorMessage = throwable.getMessage();
        }
        com.alipay.sdk.m.u.b_2.y(loggedClassName.getSimpleName(), "className: " + className, "errorMessage: " + errorMessage);
    }

    /**
     * 显示一段消息.
     *
     * @param message 待呈现的消息文本
     */
    public final void showToast(String message) {
        if (TextUtils.isEmpty(message)) return;

        Fragment fragment = null;
        FragmentActivity fragmentActivity = getActivity();
        // A fragment that is no longer added is dropped, so the toast falls back to the activity
        // alone.
        if (fragmentRef != null && (fragment = fragmentRef.get()) != null && !fragment.isAdded()) {
            fragment = null;
        }
        ToastUtils2.showToast(fragment, fragmentActivity, message);
    }

    /**
     * 获取出现异常的有效 Activity
     *
     * @return FragmentActivity. 无效或正在结束时返回 null
     */
    public final FragmentActivity getActivity() {
        FragmentActivity fragmentActivity = null;
        // When activityRef is set, fragmentRef is never consulted.
        if (activityRef != null) fragmentActivity = activityRef.get();
        else if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragmentActivity = fragment.getActivity();
            }
        }
        return fragmentActivity == null || fragmentActivity.isFinishing() ?
                null : fragmentActivity;
    }

    public final Throwable handleWithNext(Throwable throwable) {
        Throwable t = convert(throwable);
        BaseExceptionHandler next = getNext();
        // A null result, or the end of the chain, makes t the final outcome returned to the
        // caller.
        if (t == null || next == null) return t;
        return next.handleWithNext(t);
    }

    /**
     * 处理异常
     *
     * @param throwable 出现的异常
     */
    public final Throwable dispatchError(Throwable throwable) {
        Throwable t = convert(throwable);
        BaseExceptionHandler next = getNext();
        if (t == null || next == null) return t;
        return next.handleWithNext(t);
    }

}
