/*
 * Metrics runtime-info provider that declares no methods of its own. It exposes the base-preload
 * runtime source name as a constant.
 */
package com.meituan.msc.modules.service;

import com.meituan.metrics.JSRuntimeInfoProvider;
import com.meituan.msc.modules.engine.RuntimeSource;

public class MSCJSRuntimeInfoProvider implements JSRuntimeInfoProvider {

    public static final String basePreloadSource = RuntimeSource.getSourceName(RuntimeSource.BASE_PRELOAD);
}
