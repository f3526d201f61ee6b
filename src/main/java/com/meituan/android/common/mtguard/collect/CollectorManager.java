/*
 * Holds the context, a DfpSharedPref and a DFPManager built from the provider, and start()
 * launches each collector in turn. Lifecycle counting is registered only when the given context is
 * itself the Application; any other Context skips it.
 */
package com.meituan.android.common.mtguard.collect;

import android.app.Application;
import android.content.Context;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.dfingerprint.DFPManager;
import com.meituan.android.common.dfingerprint.store.DfpSharedPref;
import com.meituan.android.common.mtguard.LifecycleManager;

/** Starts the guard's device collectors, which hand what changes to the native guard. */
public final class CollectorManager {
    public final Context mContext;
    public final DfpSharedPref mDfpSharedPref;
    public final DFPManager mDFPManager;

    public CollectorManager(Context context, DFPInfoProvider provider) {
        this.mContext = context;
        this.mDfpSharedPref = new DfpSharedPref(context);
        this.mDFPManager = new DFPManager(provider);
    }

    public void start() {
        if (mContext instanceof Application) {
            LifecycleManager.register((Application) mContext);
        }
        // These three collectors are built around this manager and can reach its shared fields.
        // The last three are per-context instances obtained from getInstance.
        new BatteryCollector(this).start();
        new FamaCollector(this).start();
        new ScreenCaptureCollector(this).start();
        UUIDCollector.getInstance(mContext).start();
        DPIDCollector.getInstance(mContext).start();
        PhoneCollector.getInstance(mContext).start();
    }
}
