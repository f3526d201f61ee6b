/*
 * Log sink that forwards the router's log calls to the app logger under the "router" tag. Debug,
 * info and the text warn method all go to debug-level output, while the two throwable methods,
 * warn and error, both go to the warning-exception logger.
 */
package com.meituan.retail.shell.android.init.router;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.sankuai.waimai.router.core.RouterDebug;

public final class RouterLogger implements RouterDebug.LogSink {
    @Override
    public void debug(String text, Object... args) {
        LogUtils3.d("router", text, args);
    }

    @Override
    public void info(String text, Object... args){
        LogUtils3.d("router", text, args);
    }

    @Override
    public void warn(String text, Object... args) {
        LogUtils3.d("router", text, args);
    }

    @Override
    public void classNotFound(Object... args) {
        // Only the fixed message and the given arguments are logged.
        LogUtils3.d("router", "[ServiceLoader] init class not found", args);
    }

    @Override
    public void warn(Throwable tr) {
        LogUtils3.logWarnException("router", tr);
    }

    @Override
    public void error(Throwable tr) {
        LogUtils3.logWarnException("router", tr);
    }
}
