/*
 * Refills a WebViewPool by one newly created view per idle pass. It stays registered while the
 * pool holds fewer than poolCapacity views. For example, with capacity 1 and an empty pool, it
 * adds one view and then unregisters.
 */
package com.meituan.mtwebkit.warmup;

import android.os.MessageQueue;

public final class PoolRefillIdleHandler implements MessageQueue.IdleHandler {
    public final WebViewPool owner;
    public final String source;

    // Adds one web view per idle pass until the pool is full.
    public final boolean queueIdle() {
        WebViewPool webViewPool = this.owner;
        webViewPool.pool.offerLast(WebViewPool.createWebView(webViewPool, source));
        if (this.owner.pool.size() < this.owner.poolCapacity) {
            return true;
        }
        return false;
    }

    public PoolRefillIdleHandler(WebViewPool webViewPool) {
        this.owner = webViewPool;
        this.source = "";
    }
}
