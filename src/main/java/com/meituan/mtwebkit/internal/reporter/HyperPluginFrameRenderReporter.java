/*
 * Runnable that reports a plugin frame-render event for the key in params[0]: when DataReporter
 * holds a stored value for that key, it reports that value minus params[1] with state "1";
 * otherwise it reports -1 with state "0".
 */
package com.meituan.mtwebkit.internal.reporter;

import java.util.HashMap;

public final class HyperPluginFrameRenderReporter implements Runnable {

    public final String[] params;

    // 上报渲染事件
    @Override
    public final void run() {
        HashMap<String, Object> optional = new HashMap<>();
        // Both values go through Long.parseLong, so a non-numeric stored value or params[1] throws
        // NumberFormatException.
        if (DataReporter.hyperPluginFrameRenderTimes.containsKey(params[0])) {
            optional.put("hyperPluginFrameRenderState", "1");
            long duration = Long.parseLong(DataReporter.hyperPluginFrameRenderTimes.get(params[0]))
                - Long.parseLong(params[1]);
            DataReporter.addCommonParams(optional);
            DataReporter.report("MTWebViewHyperPluginFrameRender", duration, optional, DataReporter.getLogChannel());
            // The entry is removed after reporting, so a repeat run for the same key reports "0"
            // and -1.
            DataReporter.hyperPluginFrameRenderTimes.remove(params[0]);
        } else {
            optional.put("hyperPluginFrameRenderState", "0");
            DataReporter.addCommonParams(optional);
            DataReporter.report("MTWebViewHyperPluginFrameRender", -1, optional, DataReporter.getLogChannel());
        }
    }

    public HyperPluginFrameRenderReporter(String[] params) {
        this.params = params;
    }
}
