/*
 * Declares permission checking and requesting, plus privacy-mode control for each context. The
 * synchronous checks return an int and are annotated for worker threads. The async check and
 * requestPermission deliver their int result through ResultCallback, and the request is annotated
 * for the UI thread. Grant listeners are kept per permission name and privacy-mode listeners per
 * context, each with a matching unregister call.
 */
package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

public interface IPermissionGuard {

    /**
     * The Context may be null here, whereas requestPermission needs a non-null Activity.
     */
    @WorkerThread
    int checkPermission(@Nullable Context context, String permissionName, String method);

    @WorkerThread
    int checkPermission(@Nullable Context context, String permissionName, String method, boolean force);

    @AnyThread
    void checkPermissionAsync(@Nullable Context context, String permissionName, String method,
                              @NonNull ResultCallback callback);

    @UiThread
    void requestPermission(@NonNull Activity activity, String permissionName, String method, ResultCallback callback);

    @AnyThread
    void registerPermissionGrantListener(@NonNull String permissionName, @NonNull ResultCallback callback);

    @AnyThread
    void unregisterPermissionGrantListener(@NonNull String permissionName, @NonNull ResultCallback callback);

    /**
     * Registering a privacy-mode listener reports a boolean outcome, while unregistering returns
     * nothing.
     */
    @AnyThread
    boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener callback);

    @AnyThread
    void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeListener callback);

    @AnyThread
    void setPrivacyMode(@NonNull Context context, boolean enable);

    boolean isPrivacyMode(@NonNull Context context);

}
