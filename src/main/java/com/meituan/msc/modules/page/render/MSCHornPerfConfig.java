package com.meituan.msc.modules.page.render;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.lib.interfaces.HornConfig;

import java.util.Collections;
import java.util.List;

/**
 * Remote performance settings of the page renderers: which bridge calls carry their time stamps.
 */
public final class MSCHornPerfConfig extends HornConfig<MSCHornPerfConfig.Config> {

    public static volatile MSCHornPerfConfig INSTANCE;

    public MSCHornPerfConfig() {
        super("msc_perf_config", Config.class);
    }

    public static MSCHornPerfConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (MSCHornPerfConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MSCHornPerfConfig();
                }
            }
        }
        return INSTANCE;
    }

    /** Whether the call module.method is traced: named as "module.method" or "module.*". */
    public boolean shouldTrace(String module, String method) {
        List<String> traced = getCurrentConfig().traceMethods;
        return traced != null && (traced.contains(module + "." + method) || traced.contains(module + ".*"));
    }

    /** Whether a navigation start report of the top page carries the page's render info. */
    public boolean isRenderInfoReportEnabled() {
        return getCurrentConfig().enableRenderInfoReport;
    }

    /** The rate (percent) of runtimes that report their JS memory; 0 turns the reports off. */
    public int getJsMemoryReportRate() {
        return getCurrentConfig().jsMemoryReportRate;
    }

    @Keep
    public static class Config {
        /** Off by default. */
        @SerializedName("jsMemoryReportRate")
        public int jsMemoryReportRate;

        /** Off by default. */
        @SerializedName("enableRenderInfoReport")
        public boolean enableRenderInfoReport;

        /** The traced bridge calls; none by default. */
        @SerializedName("traceMethods")
        public List<String> traceMethods = Collections.emptyList();
    }
}
