/*
 * Gives MSI APIs the current activity, the top container's lifecycle state, the application
 * context and activity launching, all reached through the engine held by the shared CallbackHost.
 * Launches go through the engine's ContainerLauncher service and results return through an
 * ActivityResultForwarder. When the launcher, page manager or top container is missing, the call
 * is reported through reportUnavailable and nothing is launched or null is returned.
 */
package com.meituan.msc.modules.api.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerLauncher;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.context.ExtendedActivityContext;

public final class ActivityContext implements ExtendedActivityContext {
    public final CallbackHost apisManager;

    @Override
    public final void startActivityForResultWithBundle(Intent intent, @Nullable Bundle bundle, ActivityResultCallback callback) {
        ContainerLauncher containerLauncher = this.apisManager.engine.getService(ContainerLauncher.class);
        if (containerLauncher == null) {
            this.apisManager.reportUnavailable("IActivityContext startActivityForResult");
        } else {
            // Every launch uses the fixed code 113 whatever the caller passed; a null callback
            // launches with no forwarder, so the result is discarded.
            containerLauncher.launchWithCallback(intent, 113, bundle, null, callback == null ? null : new ActivityResultForwarder(this, callback));
        }
    }

    @Override
    public final Activity getActivity() {
        ContainerPageManager manager = this.apisManager.engine.getContainerPageManager();
        if (manager == null) {
            this.apisManager.reportUnavailable("getActivity");
            return null;
        }
        return manager.getCurrentActivity();
    }

    @Override
    public final Lifecycle.State getLifecycleState() {
        // Either a missing page manager or no top container makes the state unknown, so it is
        // reported and null returned.
        if (this.apisManager.engine.getContainerPageManager() == null || this.apisManager.engine.getContainerPageManager().getTopContainer() == null) {
            this.apisManager.reportUnavailable("getLifecycleState");
            return null;
        }
        return this.apisManager.engine.getContainerPageManager().getTopContainer().getLifecycleState();
    }

    public ActivityContext(CallbackHost apisManager) {
        this.apisManager = apisManager;
    }

    @Override
    public final void startActivityForResult(int requestCode, Intent intent, ActivityResultCallback callback) {
        // The caller's requestCode is not forwarded, since the bundle variant always supplies its
        // own fixed code.
        startActivityForResultWithBundle(intent, null, callback);
    }

    @Override
    public final Context getContext() {
        return MSCEnvHelper.getContext();
    }
}
