package com.sankuai.titans.protocol.context;

import com.sankuai.titans.base.Titans;
import com.sankuai.titans.protocol.adaptor.IAppTitansInfo;

/**
 * The web container's process-wide context, handed to plug-ins when the container is ready.
 */
public interface ITitansContext {

    /** What the app told the container about itself at init. */
    IAppTitansInfo getAppInfo();

    /** The container's services (statistics, threads). */
    Titans.ServiceManager getServiceManager();
}
