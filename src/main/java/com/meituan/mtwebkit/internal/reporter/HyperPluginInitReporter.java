/*
 * Runnable that reports a plugin init event. It subtracts params[1] from the init value stored in
 * DataReporter under params[0] and reports the result with state "1", or reports -1 with state "0"
 * when no value is stored.
 */
package com.meituan.mtwebkit.internal.reporter;

import java.util.HashMap;

public final class HyperPluginInitReporter implements Runnable {

    public final String[] params;

    // 上报初始化事件
    @Override
    public final void run() {
        HashMap<String, Object> optional = new HashMap<>();
        // params[1] is read only on the found branch; the other branch needs only params[0].
        if (DataReporter.hyperPluginInitTimes.containsKey(params[0])) {
            optional.put("hyperPluginInitState", "1");
            long duration = Long.parseLong(DataReporter.hyperPluginInitTimes.get(params[0]))
                - Long.parseLong(params[1]);
            DataReporter.addCommonParams(optional);
            DataReporter.report("MTWebViewHyperPluginInit", duration, optional, DataReporter.getLogChannel());
            // The entry is consumed, so a second report for this key takes the "0" branch.
            DataReporter.hyperPluginInitTimes.remove(params[0]);
        } else {
            optional.put("hyperPluginInitState", "0");
            DataReporter.addCommonParams(optional);
            DataReporter.report("MTWebViewHyperPluginInit", -1, optional, DataReporter.getLogChannel());
        }
    }

    public HyperPluginInitReporter(String[] params) {
        this.params = params;
    }

}
