/*
 * Adds app info and configuration on top of BaseNeoApp; initialize stores both, and the two
 * getters return them.
 */
package com.meituan.android.neohybrid.app.base.app;

import com.meituan.android.neohybrid.framework.compat.MTAppAdapter;
import com.meituan.android.neohybrid.protocol.app.AppConfig;
import com.meituan.android.neohybrid.protocol.app.AppInfo;

public class MTAppAdapterImpl extends BaseNeoApp implements MTAppAdapter{
    /**
     * Both fields are null until initialize runs, and a second call overwrites both values.
     */
    public AppConfig appContext;

    public AppInfo appInfo;
    @Override
    public final void initialize(AppInfo appInfo, AppConfig appContext) {
        this.appInfo = appInfo;
        this.appContext = appContext;
    }

    @Override
    public final AppConfig getAppConfig() {
        return this.appContext;
    }

    @Override
    public final AppInfo getAppInfo() {
        return this.appInfo;
    }
}
