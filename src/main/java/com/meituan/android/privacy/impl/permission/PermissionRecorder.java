/*
 * Keeps one pending result listener for the process and hands a dialog's status to it once. A
 * caller sets the listener with either with-method, then dispatchResult clears it before calling
 * it. A second dispatch with no new listener set in between reaches no one.
 */
package com.meituan.android.privacy.impl.permission;

import android.content.Context;

import com.meituan.android.privacy.interfaces.ResultCallback;

/** Hands a guard dialog's result status to the listener the dialog names */
public final class PermissionRecorder {
    private static volatile PermissionRecorder instance;

    private ResultCallback listener;

    private PermissionRecorder() {
    }

    /**
     * Creates the instance under the class lock, with a second null check inside the lock. The
     * context argument is never read.
     */
    public static PermissionRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionRecorder.class) {
                if (instance == null) {
                    instance = new PermissionRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Both with-methods write the same field, so whichever runs last is the listener that
     * dispatchResult uses.
     */
    public PermissionRecorder withAppGuardListener(ResultCallback appGuardListener) {
        listener = appGuardListener;
        return this;
    }

    public PermissionRecorder withResultListener(ResultCallback resultListener) {
        listener = resultListener;
        return this;
    }

    /** Tells the listener set last; the listener is used once. */
    public void dispatchResult(String permission, int status) {
        // The field is cleared before the call, so a listener set from inside onResult stays for
        // the next dispatch.
        ResultCallback callback = listener;
        listener = null;
        if (callback != null) {
            callback.onResult(permission, status);
        }
    }
}
