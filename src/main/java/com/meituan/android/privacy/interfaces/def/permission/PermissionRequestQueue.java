/*
 * Per-Activity request queue that runs one request at a time. enqueue appends a request,
 * processNext starts the head through the handler and marks it current, and onActivityResult
 * dispatches the current request's result, clears it and moves on. Requests only start while the
 * guard reports this Activity as top, so a queue filled in the background waits until enqueue or
 * onActivityResult calls processIfVisible again. The Activity is held weakly, and once it is
 * collected new requests are dropped and nothing more starts.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * FIFO queue of permission requests for one Activity.
 */
public final class PermissionRequestQueue {
    public final WeakReference<Activity> activityRef;
    @GuardedBy("this")
    public final LinkedList<PermissionRequest2> pending = new LinkedList<>();
    @GuardedBy("this")
    public PermissionRequest2 current = null;
    public final PermissionRequestHandler handler;

    public PermissionRequestQueue(@NonNull PermissionRequestHandler handler, @NonNull Activity activity) {
        this.handler = handler;
        this.activityRef = new WeakReference<>(activity);
    }

    @UiThread
    public final void onActivityResult(int requestCode, int resultCode) {
        // A result that arrives with no current request is still used to try the next pending one.
        if (current != null) {
            handler.dispatchResult(current.permission, current.group, current.callback, requestCode, resultCode);
            current = null;
        }
        processIfVisible();
    }

    @UiThread
    public final synchronized void enqueue(@NonNull PermissionRequest2 request) {
        //  Activity已被回收则不再入队
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        pending.add(request);
        processIfVisible();
    }

    @UiThread
    public final synchronized void processNext() {
        // At most one request is in flight, and the rest wait until onActivityResult clears
        // current.
        if (current != null || pending.isEmpty()) {
            return;
        }
        PermissionRequest2 request = pending.poll();
        Activity activity = activityRef.get();
        if (request == null || activity == null) {
            return;
        }
        current = request;
        handler.executeRequest(this, activity, request);
    }

    //  只有该Activity位于前台时才处理下一个请求
    public final synchronized void processIfVisible() {
        Activity activity = activityRef.get();
        if (PermissionGuard.InstanceHolder.instance.topActivityIsCurrent(activity)) {
            processNext();
        }
    }
}
