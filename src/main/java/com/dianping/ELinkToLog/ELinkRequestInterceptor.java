package com.dianping.ELinkToLog;

import com.meituan.android.mrn.network.RequestModuleInterceptor;

/**
 * ELinkToLog's interceptor of the MRN request module, registered under the "elinkToLog" channel
 * (ELinkToLogMRNRequestInterceptors).
 */
public class ELinkRequestInterceptor implements RequestModuleInterceptor {
}
