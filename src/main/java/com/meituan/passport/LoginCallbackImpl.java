/*
 * Receives the result of an operator-login check and drives the LoginActivity. On success it
 * starts operator login with the stored params on the main thread. On failure it hides the loading
 * state and switches to the default login. The activity is held only weakly, so neither callback
 * does anything once it has been collected.
 */
package com.meituan.passport;

import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.interfaces.OperatorCallback;
import com.meituan.passport.utils.LoginUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class LoginCallbackImpl implements OperatorCallback {

    public Map<String, String> params;
    /**
     * One static main-looper handler shared by every instance, so onSuccess can be called on any
     * thread and the login still starts on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public WeakReference<LoginActivity> activityRef;

    public LoginCallbackImpl(LoginActivity activityRef, Map<String, String> params) {
        this.activityRef = new WeakReference<>(activityRef);
        this.params = params;
    }

    @Override
    public final void onSuccess() {
        if (activityRef != null) {
            LoginActivity activity = activityRef.get();
            if (activity != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        LoginUtils.startOperatorLogin(activity, params);
                    }
                });
            }
        }
    }

    /**
     * Unlike onSuccess, this calls the activity directly on whichever thread invoked onFailure.
     */
    @Override
    public final void onFailure() {
        if (activityRef != null) {
            LoginActivity activity = activityRef.get();
            if (activity != null) {
                activity
                    .hideLoading();
                activity
                    .switchToDefaultLogin();
            }
        }
    }

}
