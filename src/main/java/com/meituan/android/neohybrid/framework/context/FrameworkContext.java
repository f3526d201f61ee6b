package com.meituan.android.neohybrid.framework.context;

import com.meituan.android.neohybrid.app.base.service.ServiceContainer;

/**
 * The framework as a container sees it: its services.
 */
public interface FrameworkContext {

    ServiceContainer getServiceManager();
}
