/*
 * Handles a bind-timeout message: it logs the requested component and bind flags, then passes the
 * BindRequest on to MultiProcessManager.handleBindTimeout.
 */
package com.meituan.mtwebkit.internal.process;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meituan.mtwebkit.internal.LoganReporter;

public final class BindTimeoutHandler extends Handler {
    @Override
    public final void handleMessage(@NonNull Message msg) {
        // msg.obj must hold a BindRequest, or this cast throws.
        MultiProcessManager.BindRequest request = (MultiProcessManager.BindRequest) msg.obj;
        LoganReporter.d("MultiProcessManager", "bindService not callback yet; componentName = " + request.intent.getComponent() + "; flags = " + request.flags);
        MultiProcessManager.handleBindTimeout(request);
    }
}
