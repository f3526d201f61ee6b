/*
 * Keeps a process-wide pool of prebuilt MTWebView instances for reuse. getOrCreateWebView must run
 * on the main thread. It hands out the oldest pooled view or builds a new one. When the pool is
 * below capacity, it registers a PoolRefillIdleHandler, which later fills the pool through
 * createWebView using the app context.
 */
package com.meituan.mtwebkit.warmup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.LoganReporter;
import com.meituan.mtwebkit.internal.MainThreadScheduler;

import java.util.ArrayDeque;
import java.util.Objects;

public final class WebViewPool {
    /**
     * Raw deque of MTWebView objects: views are served from the front and refilled at the back.
     */
    public final ArrayDeque pool = new ArrayDeque();
    /**
     * Target size for refills; the default of 1 means one spare view is prepared.
     */
    public int poolCapacity = 1;

    public static final class WebViewPoolHolder {
        public static final WebViewPool INSTANCE = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return WebViewPoolHolder.INSTANCE;
    }

    public final boolean isPoolNonEmpty() {
        return !this.pool.isEmpty();
    }

    public static MTWebView createWebView(WebViewPool webViewPool, String source) {
        Objects.requireNonNull(webViewPool);
        LoganReporter.d("MTWebViewWarmup", "createWebView by " + source);
        // Uses the platform webViewStyle attribute, looked up in the system resources, as the
        // default style.
        return new MTWebView(androidx.core.math.CommonUtils.getWebViewAppContext(), null, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"), 0, null, false, source);
    }

    @NonNull
    public final MTWebView getOrCreateWebView(@NonNull Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Pooled views are built with the app context, so the caller's context is used only
            // when the pool is empty.
            MTWebView mtWebView = isPoolNonEmpty() ? (MTWebView) this.pool.pollFirst() : new MTWebView(context, null, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"), 0, null, false, "");
            // For example, with capacity 1 and one pooled view, polling leaves 0, so a refill
            // handler is queued to rebuild the spare at the next idle.
            if (this.pool.size() < this.poolCapacity) {
                MainThreadScheduler.getInstance().addIdleHandler(new PoolRefillIdleHandler(this));
            }
            return mtWebView;
        }
        throw new IllegalStateException("getOrCreateWebView must be called on main thread");
    }
}
