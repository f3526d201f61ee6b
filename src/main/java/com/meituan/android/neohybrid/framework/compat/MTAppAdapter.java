/*
 * App builder, found through a service loader, that receives app info and network config before it
 * is passed to framework init.
 */
package com.meituan.android.neohybrid.framework.compat;

import com.meituan.android.neohybrid.protocol.app.AppConfig;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.app.NeoAppBuilder;

public interface MTAppAdapter extends NeoAppBuilder {

    void initialize(AppInfo appInfo, AppConfig appConfig);
}
