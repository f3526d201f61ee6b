/*
 * Adds the current CPU architecture to crash reports. ArchLaunchTask registers the single INSTANCE
 * with the crash reporter, and each getCrashInfo call builds a new map holding current_arch.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class CrashInfoSource implements com.meituan.crashreporter.CrashInfoListener {
    public static final CrashInfoSource INSTANCE = new CrashInfoSource();

    @Override
    public Map<String, Object> getCrashInfo(String uuid, boolean uncaught) {
        // The boolean is boxed as a Byte of 1 or 0 for the redirect, which uses ArchLaunchTask's
        // redirect field. Apart from that, uuid and uncaught are not used.
        Object[] objArr = {uuid, new Byte(uncaught ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect = ArchLaunchTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 2109115)) {
            return (Map) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 2109115);
        }
        HashMap<String, Object> crashInfo = new HashMap<>();
        crashInfo.put("current_arch", ArchLaunchTask.currentArch);
        return crashInfo;
    }
}
