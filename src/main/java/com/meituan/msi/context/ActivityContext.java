/*
 * Gives MSI APIs the host Activity, its lifecycle state and Context, and a result-callback
 * activity start.
 */
package com.meituan.msi.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

public interface ActivityContext {
    Lifecycle.State getLifecycleState();

    Activity getActivity();

    void startActivityForResult(int requestCode, Intent data, ActivityResultCallback activityResultCallback);

    Context getContext();
}
