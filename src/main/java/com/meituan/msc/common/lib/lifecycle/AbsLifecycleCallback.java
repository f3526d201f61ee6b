package com.meituan.msc.common.lib.lifecycle;

import android.content.Intent;

import com.meituan.msc.common.framework.MSCListenerHub;
import com.meituan.msc.modules.container.ContainerController;

/** The container's lifecycle events as the host hears them. */
public abstract class AbsLifecycleCallback {

    /**
     * The user pressed back on the page uriPath of the app the intent opened: the host's
     * back-press listeners hear it (with no JS bridge).
     */
    public void onBackPressedByUser(String uriPath, Intent intent) {
        MSCListenerHub.getInstance().backPressAdapter.onBackPressed(ContainerController.getAppId(intent), uriPath, null);
    }
}
