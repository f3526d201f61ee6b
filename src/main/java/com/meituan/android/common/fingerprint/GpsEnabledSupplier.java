package com.meituan.android.common.fingerprint;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.paybase.helper.ConfigCache;
import com.meituan.android.paybase.utils.ResultUtils.ThrowingSupplier;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.eh.component.service.database.HornRegistry;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable.Task;

/**
 * holder must be a String for execute, and a TypeToken or a FingerprintConfig2 for get. The
 * static factories fix the first two.
 */
public final class GpsEnabledSupplier implements ValueSupplier, ThrowingSupplier, Task {

    public final Object holder;

    public GpsEnabledSupplier(Object holder) {
        this.holder = holder;
    }

    public static ThrowingSupplier wrapTypeToken(TypeToken typeToken) {
        return new GpsEnabledSupplier(typeToken);
    }

    public static Task wrapString(String string) {
        return new GpsEnabledSupplier(string);
    }

    @Override
    public void execute() {
        HornRegistry.logMessage((String) holder);
    }

    /**
     * For a TypeToken the new config instance; else 1 when the GPS provider is enabled, else 0.
     */
    @Override
    public Object get() {
        if (holder instanceof TypeToken) {
            try {
                return ConfigCache.createInstance((TypeToken) holder);
            } catch (Throwable e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }
        return Privacy.createLocationManager(((FingerprintConfig2) holder).context, "Android-OWL")
                .isProviderEnabled("gps") ? 1 : 0;
    }
}
