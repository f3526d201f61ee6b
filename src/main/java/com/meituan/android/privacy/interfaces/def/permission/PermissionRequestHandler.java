/*
 * Contract that PermissionRequestQueue drives. executeRequest starts the queue's current request
 * on an Activity, and the Activity and Fragment result paths report back. dispatchResult delivers
 * a request's outcome, with its request and result codes, to the request's ResultCallback.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.interfaces.ResultCallback;

public interface PermissionRequestHandler {
    /**
     * 执行权限请求的动作
     */
    void executeRequest(@NonNull PermissionRequestQueue queue, @NonNull Activity activity, @NonNull PermissionRequest2 request);

    /**
     * Runs on the UI thread with an Activity result, and the activity may be null.
     */
    @UiThread
    void handleActivityResult(@Nullable Activity activity, int requestCode, int resultCode);

    /** Requests permissions from the given fragment. */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions);

    /**
     * 执行后回调
     */
    void dispatchResult(String permission, String group, @NonNull ResultCallback resultCallback, int requestCode, int resultCode);

    /**
     * Fragment权限请求结果
     */
    void handleFragmentResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
