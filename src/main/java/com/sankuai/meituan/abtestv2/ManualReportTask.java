/*
 * Runnable that logs one manual-upload Babel event carrying an identification and a strategies
 * string, deduplicated by key through AbTestReporter.reportedKeys.
 */
package com.sankuai.meituan.abtestv2;

import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;

public final class ManualReportTask implements Runnable
{
    public final String dedupKey;
    public final String identification;
    public final String strategies;
    public final String cityId;
    public final String appName;
    
    public ManualReportTask(final String dedupKey, final String identification, final String strategies) {
        this.dedupKey = dedupKey;
        this.identification = identification;
        this.strategies = strategies;
        this.cityId = null;
        this.appName = null;
    }
    
    @Override
    public final void run() {
        final String dedupKey = this.dedupKey;
        final String identification = this.identification;
        final String strategies = this.strategies;
        final String cityId = this.cityId;
        final String appName = this.appName;
        // The key is recorded before logging, so a later run with the same dedupKey sends nothing
        // while the key stays in reportedKeys.
        if (!AbTestReporter.reportedKeys.contains(dedupKey)) {
            AbTestReporter.reportedKeys.add(dedupKey);
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("abtest_cityid", cityId);
            params.put("abtest_strategies", strategies);
            params.put("abtest_app", appName);
            params.put("abtest_identification", identification);
            com.meituan.android.common.babel.BabelLog.log(new Log.Builder("1").tag("abtest_manual_report").optional(params).reportChannel("hcl0").lv4LocalStatus(true).build());
        }
    }
}
