/*
 * Registers activity lifecycle listeners on the application and passes itself to each
 * DismissClickListener built by createRouter. Its monitor, UUID and SharkPush getters return null
 * in this class.
 */
package com.meituan.android.common.horn;

import com.meituan.android.cashier.newrouter.detainment.DismissClickListener;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;
import com.meituan.android.common.horn.extra.monitor.HornMonitor;
import com.meituan.android.common.horn.extra.sharkpush.SharkPushClientApi;
import com.meituan.android.common.horn.extra.uuid.UuidClientApi;

import java.util.Objects;

public class HornManager {

    /**
     * A null manager throws NullPointerException before anything is registered. The listener is
     * wrapped in an ActivityLifecycleAdapter and added to the application's activity callbacks.
     */
    public static void registerLifecycleListener(HornManager manager, Application application, LifecycleListener listener) {
        Objects.requireNonNull(manager);
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter(listener));
    }

    @Nullable
    public HornMonitor getMonitor() {
        return null;
    }

    public UuidClientApi getUuid() {
        return null;
    }

    public SharkPushClientApi getSharkPush() {
        return null;
    }

    @NonNull
    public final DismissClickListener createRouter() {
        return new DismissClickListener(this);
    }
}
