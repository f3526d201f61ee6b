/*
 * Receives the MSCEngine that implementing API objects later query.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;

public interface EngineAware {
    void setEngine(MSCEngine engine);
}
