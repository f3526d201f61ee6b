/*
 * Logs a fixed message when the service loader fails to initialise; the throwable itself is not
 * recorded.
 */
package com.meituan.msi.api;

import com.meituan.msi.log.MsiLogger;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

public final class ServiceLoadErrorListener implements ServiceLoaderHelper.ErrorListener {
    @Override
    public final void onError(Throwable t) {
        MsiLogger.d("init  ServiceLoader fail ");
    }
}
