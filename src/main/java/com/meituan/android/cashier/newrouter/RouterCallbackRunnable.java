/*
 * Defers handling of a URL by the fragment callback's outer hybrid router adapter until the
 * runnable is run; the outer adapter is read at run time, not at construction.
 */
package com.meituan.android.cashier.newrouter;

public final class RouterCallbackRunnable implements Runnable {
    public final CommonHybridRouterAdapter.FragmentCallback adapter;
    public final String url;

    public RouterCallbackRunnable(CommonHybridRouterAdapter.FragmentCallback adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CommonHybridRouterAdapter.FragmentCallback adapter = this.adapter;
        CommonHybridRouterAdapter outer = adapter.outer;
        String url = this.url;
        CommonHybridRouterAdapter.handleUrl(outer, url);
    }
}
