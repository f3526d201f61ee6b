/*
 * Registers FfpInstrumentation with ArbiterHook and, when RemoteConfig enables it, an
 * ActivityStartListener. PagePathHelper's instance is created first.
 */
package com.meituan.android.common.weaver.impl.natives;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.StartActivityRecord;

public final class HookInstaller {
    public static volatile boolean installed;

    public static void install() {
        if (installed) {
            return;
        }
        // Set before the work, so a failed install is printed and later calls return at once
        // without retrying.
        installed = true;
        PagePathHelper.Companion.getInstance();
        try {
            ArbiterHook.addMTInstrumentation(new FfpInstrumentation());
            if (RemoteConfig.instance.isRouterAndLifecycle()) {
                StartActivityRecord.registerListener(new ActivityStartListener());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
