// Plain stand-in for the titans offline-package engine's debug record (the engine is not rebuilt here): the lists stay empty, as no page uses offline packages.
package com.dianping.titans.offline;

import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineDebugItem;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem;

import java.util.ArrayList;
import java.util.List;

public final class OfflineDebugInfo {

    /** The offline resources the current page used. */
    public static final List<OfflineDebugItem> pageOfflineList = new ArrayList<>();

    /** The preset packages and the global offline packages. */
    public static final List<OfflineGlobalDebugItem> presetList = new ArrayList<>();
    public static final List<OfflineGlobalDebugItem> globalOfflineList = new ArrayList<>();

    private OfflineDebugInfo() {
    }
}
