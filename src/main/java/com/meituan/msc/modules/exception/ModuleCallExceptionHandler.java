package com.meituan.msc.modules.exception;

import com.meituan.msc.jse.bridge.NativeModuleCallExceptionHandler;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/** Takes the failures of native module calls made by a runtime's scripts: logs and reports them. */
public final class ModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    /** The error code of a failed module call; it has none of its own. */
    public static final int MODULE_CALL_ERROR = -1;

    private final MSCEngine engine;

    public ModuleCallExceptionHandler(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public void handleException(Exception e) {
        MSCLogger.e("ModuleCallExceptionHandler", "module call failed in " + engine.getAppId(), e);
        engine.getErrorHandler().reportError(engine.getReportContext(), MODULE_CALL_ERROR, e);
    }
}
