package com.meituan.android.payrouter.remake.router.adapter;

/**
 * A router context that names the trace its routing is recorded under.
 */
public interface RouterTraceOwner {
    String getRouterTrace();
}
