/*
 * Holds an Activity through a weak reference and ties one Rx subscription to it, so the holder
 * does not keep the Activity reachable. bindActivity stores the reference first and then
 * subscribes. The source built by ShareDialogOnSubscribe runs on the io scheduler, and results
 * reach ShareCompletedSubscriber on the Android main thread; both are given this holder.
 * unsubscribe ends that subscription through SubscriptionUtils.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.password.PasswordShareState;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用于处理与Activity绑定的Rx订阅事件，通过弱引用保持，有效降低Activity引用问题。
 */

public final class ActivitySubscriptionHolder {

    public static ChangeQuickRedirect changeQuickRedirect;

    //用于保存Activity引用
    public WeakReference<Activity> activityRef;
    public PasswordShareState passwordShareHelper;
    /**
     * Set by bindActivity, and each call overwrites it, so unsubscribe only reaches the
     * subscription from the latest bind.
     */
    public Subscription subscription;

    public ActivitySubscriptionHolder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14647565)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14647565);
            return;
        }
        HostUtils2.isBaseUrl();
    }

    /**
     * Each PatchProxy check hands its step to a registered redirect instead of running the local
     * code. With none registered, the reference is stored before the subscription starts.
     */
    public final void bindActivity(@NonNull final Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 14028138)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 14028138);
            return;
        }
        activity.getLocalClassName();

        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 10429224)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 10429224);
        } else {
            this.activityRef = new WeakReference<>(activity);
        }

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 617513)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 617513);
        } else {
            // The OnSubscribe work runs off the main thread on Schedulers.io(), and delivery is
            // moved back to the main thread, where touching the Activity's views is allowed.
            subscription = Observable
                    .create(new ShareDialogOnSubscribe(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShareCompletedSubscriber(this));
        }
    }

    /**
     * 取消订阅
     */
    public final void unsubscribe() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6981980)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6981980);
            return;
        }
        SubscriptionUtils.unsubscribe(subscription);
    }
}
