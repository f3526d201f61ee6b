/*
 * Reports a stage label for the engine's current state: the current page renderer's stage when a
 * page and renderer exist, else "Preload" for preloaded runtimes, else an empty string.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeSource;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msi.provider.IContainerStageProvider;

public final class ContainerStageProvider implements IContainerStageProvider {
    public final CallbackHost apisManager;

    @Override
    public final String getContainerStage() {
        MSCEngine engine = this.apisManager.engine;
        String stage = "";
        // A null engine yields the empty string rather than failing.
        if (engine == null) {
            return stage;
        }
        PageView page = engine.getCurrentPage();
        PageRenderer renderer = page == null ? null : page.getRenderer();
        if (page != null && renderer != null) {
            return renderer.renderInfo.stage;
        }
        // With no rendered page, only a BASE_PRELOAD or BIZ_PRELOAD runtime source gives
        // "Preload"; any other source keeps the empty string.
        if (this.apisManager.engine.getRuntimeSource() == RuntimeSource.BASE_PRELOAD
                || this.apisManager.engine.getRuntimeSource() == RuntimeSource.BIZ_PRELOAD) {
            stage = "Preload";
        }
        return stage;
    }

    public ContainerStageProvider(CallbackHost apisManager) {
        this.apisManager = apisManager;
    }
}
