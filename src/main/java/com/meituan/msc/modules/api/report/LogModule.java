/*
 * Registers a bridge module named "LogModule" whose callable method forwards each string to
 * MSCLogger under the same tag.
 */
package com.meituan.msc.modules.api.report;

import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.MSCLogger;

@ModuleName(name = "LogModule")
public final class LogModule extends ModuleBase {

    @MSCMethod
    public void reportLog(String log) {
        MSCLogger.log("LogModule", log);
    }
}
