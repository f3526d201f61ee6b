/*
 * Base for success callbacks that hold either an activity or a fragment through a weak reference
 * and route onSuccess to the matching abstract handler. The handler gets whatever the reference
 * still yields, which is null once the host has been collected. The public flags start true and
 * are switched off by the disable methods; subclasses read them to skip steps.
 */
package com.meituan.passport.successcallback;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallback;

import java.lang.ref.WeakReference;

public abstract class BaseSuccessCallback<T> implements SuccessCallback<T> {
    public WeakReference<FragmentActivity> activityRef;
    public WeakReference<Fragment> fragmentRef;
    public boolean enabled = true;
    public boolean analyticsEnabled = true;
    public boolean pushEnabled = true;
    public boolean logEnabled = true;
    public boolean toastEnabled = true;

    public BaseSuccessCallback(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public BaseSuccessCallback(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public final void disableAnalytics() {
        analyticsEnabled = false;
    }

    public final void disablePush() {
        pushEnabled = false;
    }

    public final void disableLog() {
        logEnabled = false;
    }

    public final void disableToast() {
        toastEnabled = false;
    }

    @Override
    public final void onSuccess(T t) {
        // Each constructor sets only one reference, so at most one handler runs, and the activity
        // branch is checked first.
        if (activityRef != null) {
            onSuccessActivity(t, activityRef.get());
        } else if (fragmentRef != null) {
            onSuccessFragment(t, fragmentRef.get());
        }
    }

    public abstract void onSuccessActivity(T t, FragmentActivity fragmentActivity);

    public abstract void onSuccessFragment(T t, Fragment fragment);
}
