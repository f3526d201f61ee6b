/*
 * Returns MTGuard's device fingerprint data string, building a new DfpInfoProvider on each call to
 * supply the app's identity values.
 */
package com.meituan.retail.c.android.launchtask.main.io.safety;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class DeviceFingerprintHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getDeviceFingerprint() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // The null target marks a static call; a taken redirect returns its own string instead.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 179010)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 179010);
        }
        return MTGuard.deviceFingerprintData(new DfpInfoProvider());
    }
}
