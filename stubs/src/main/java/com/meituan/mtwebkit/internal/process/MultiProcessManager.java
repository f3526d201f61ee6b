// Plain stand-in for the web kernel's render-process binder (the mtwebkit kernel is not rebuilt here; the system WebView runs its own renderer): it keeps the bind timeouts and logs a bind that never answered.
package com.meituan.mtwebkit.internal.process;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.LoganReporter;

import java.util.WeakHashMap;

public final class MultiProcessManager {

    /** Posts a request's timeout under its connection index; a connection removes it. */
    public static final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /** Whether a separate render process can be used; the system WebView decides it here. */
    public static volatile Boolean renderProcessAvailable;

    /** The web views shown while a render process serves them. */
    public static final WeakHashMap<MTWebView, Object> attachedWebViews = new WeakHashMap<>();

    private MultiProcessManager() {
    }

    /** One render-process bind that waits for its connection. */
    public static final class BindRequest {
        public final Intent intent;
        public final int flags;

        public BindRequest(Intent intent, int flags) {
            this.intent = intent;
            this.flags = flags;
        }
    }

    public static void handleBindTimeout(BindRequest request) {
        LoganReporter.d("MultiProcessManager", "bind timed out: " + request.intent);
    }
}
