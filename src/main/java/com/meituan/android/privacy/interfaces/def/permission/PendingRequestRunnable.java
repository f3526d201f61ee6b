/*
 * Moves a permission request onto the main thread: DefaultPermissionGuard posts this to the
 * guard's main handler when requestPermission is called off it, and run enqueues the request
 * there.
 */
package com.meituan.android.privacy.interfaces.def.permission;

public final class PendingRequestRunnable implements Runnable {

    private final DefaultPermissionGuard owner;
    private final PermissionRequestQueue handler;
    private final PermissionRequest2 request;

    @Override
    public void run() {
        handler.enqueue(request);
    }

    PendingRequestRunnable(DefaultPermissionGuard owner, PermissionRequestQueue handler, PermissionRequest2 request) {
        this.owner = owner;
        this.handler = handler;
        this.request = request;
    }
}
