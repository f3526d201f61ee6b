package com.meituan.passport.mtui.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.UserCenter;

import rx.Subscription;

/**
 * Watches the sign-in state for a login page: while started and enabled, a sign-in that completes
 * (from this page or elsewhere) closes the page's screen.
 */
public class LoginStateHelper {
    private final Fragment fragment;
    private Subscription subscription;
    private boolean enabled = true;

    public LoginStateHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void start() {
        stop();
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        subscription = UserCenter.getInstance(activity).loginEventObservable().subscribe(event -> {
            FragmentActivity host = fragment.getActivity();
            if (enabled && event.type == UserCenter.LoginEventType.login && host != null && !host.isFinishing()) {
                host.finish();
            }
        });
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = Boolean.TRUE.equals(enabled);
    }
}
