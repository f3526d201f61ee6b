/*
 * No-op LifecycleListener whose onReady does nothing, ready for selective overriding.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

public class DefaultLifecycleListener implements LifecycleListener {

    @Override
    public void onReady() {
        // do nothing
    }
}
