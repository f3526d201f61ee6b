/*
 * Relays a container launch result or failure to an MSI ActivityResultCallback, logging each under
 * the MsiApisManager tag first. The result log uses CallbackHost.describeIntent with the owning
 * ActivityContext's host to render the returned intent.
 */
package com.meituan.msc.modules.api.msi;

import android.content.Intent;

import com.meituan.msc.modules.container.ContainerLauncher;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.context.ActivityResultCallback;

public final class ActivityResultForwarder implements ContainerLauncher.ResultCallback {
    public final ActivityResultCallback callback;
    public final ActivityContext context;

    @Override
    public final void onResult(int resultCode, Intent intent) {
        MSCLogger.info("MsiApisManager", "IActivityContext startActivityForResult onActivityResult", Integer.valueOf(resultCode), CallbackHost.describeIntent(this.context.apisManager, intent));
        // ActivityContext creates this forwarder only for a non-null callback, so no null check is
        // made here.
        this.callback.onResult(resultCode, intent);
    }

    @Override
    public final void onFail(int errorCode, String message) {
        MSCLogger.info("MsiApisManager", "IActivityContext startActivityForResult onFail", Integer.valueOf(errorCode), message);
        this.callback.onFail(errorCode, message);
    }

    public ActivityResultForwarder(ActivityContext activityContext, ActivityResultCallback callback) {
        this.context = activityContext;
        this.callback = callback;
    }
}
