// Stand-in for Glide's lifecycle interface (com.bumptech.glide.manager.Lifecycle): Glide 3, which
// the code was built against, is not served.
package com.bumptech.glide.manager;

public interface Lifecycle {
    void addListener(LifecycleListener listener);
}
