// Stand-in for Glide's lifecycle listener (com.bumptech.glide.manager.LifecycleListener): Glide 3,
// which the code was built against, is not served.
package com.bumptech.glide.manager;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
