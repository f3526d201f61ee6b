/*
 * Loads named resources through the DDLoader registered under "edfu". loadResource blocks its
 * caller until a result arrives, and loadAsync runs that same blocking load on an executor and
 * reports to a listener. loadResource gives a ResourceCallback a one-slot array and a lock. The
 * callback fills the slot and notifies the lock, while the caller waits on it until the slot is
 * non-null.
 */
package com.meituan.android.edfu.resource;

import android.text.TextUtils;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.sankuai.android.jarvis.Jarvis;

public final class DDLoaderWrapper {
    /**
     * Applied to the loader on every loadResource call to pick its test environment.
     */
    public final boolean testEnv;

    public DDLoaderWrapper(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public final void loadAsync(String resource, DDLoadStrategy strategy, ResultListener2 listener) {
        // Returns at once; the task calls loadResource on an executor thread and reports to the
        // listener afterwards.
        Jarvis.obtainExecutor().execute(new EdfuResourceTask(this, resource, strategy, listener));
    }

    public final String loadResource(String resource, DDLoadStrategy strategy, String businessSdkVersion) {
        DDLoader loader = DDLoaderFactory.getLoader("edfu");
        loader.setTestEnv(this.testEnv);
        DebugLogger2.logDebug("EdfuCore_", "DDLoaderWrapper", "testEnv: " + this.testEnv + " ,strategy:" + strategy + " ,resource:" + resource);
        DDLoadParams params = new DDLoadParams(0);
        if (!TextUtils.isEmpty(businessSdkVersion)) {
            params.setBusinessSdkVersion(businessSdkVersion);
        }
        // null means the load has not finished yet; the callback writes a local path here, or ""
        // for failure.
        String[] result = new String[1];
        Object lock = new Object();
        loader.load(resource, strategy, new ResourceCallback(result, lock, resource));
        // Blocks until the callback stores a local path, or "" on failure.
        synchronized (lock) {
            while (result[0] == null) {
                try {
                    lock.wait();
                }
                catch (InterruptedException e) {
                    // An interrupt is only logged and the loop keeps waiting, so the method
                    // returns only after the callback has filled the slot.
                    DebugLogger2.logInfo("EdfuCore_", "DDLoaderWrapper", e.getMessage());
                }
            }
        }
        return result[0];
    }

    /**
     * Has no methods; EdfuResourceTask casts it to its concrete callback type.
     */
    public static interface ResultListener2 {
    }
}
