/*
 * On creation, hands the provider's Context to MSCEnvHelper before the parent provider's own setup
 * runs.
 */
package com.meituan.msc.common.process.ipc.provider;

import com.meituan.msc.extern.MSCEnvHelper;

public class MSCCoreProvider extends MSCIPCProvider {

    @Override
    public final boolean onCreate() {
        MSCEnvHelper.setContext(getContext());
        return super.onCreate();
    }
}
