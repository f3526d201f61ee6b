package com.meituan.msi.lifecycle;

/**
 * An API or view that follows the pages of its container through the adapter it returns.
 */
public interface LifecycleListener {
    PageLifecycleAdapter getPageLifecycleCallback();
}
