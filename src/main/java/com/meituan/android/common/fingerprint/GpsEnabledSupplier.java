package com.meituan.android.common.fingerprint;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.paybase.helper.ConfigCache;
import com.meituan.android.paybase.utils.ResultUtils.ThrowingSupplier;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.eh.component.service.database.HornRegistry;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable.Task;

/**
 * holder must be a TypeToken for run, a String for execute and a FingerprintConfig2 for get. The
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
    public Object run() throws Throwable {
        return ConfigCache.createInstance((TypeToken) holder);
    }

    @Override
    public void execute() {
        HornRegistry.logMessage((String) holder);
    }

    /**
     * 1 when the GPS provider is enabled, else 0.
     */
    @Override
    public Object get() {
        return Privacy.createLocationManager(((FingerprintConfig2) holder).context, "Android-OWL")
                .isProviderEnabled("gps") ? 1 : 0;
    }
}
