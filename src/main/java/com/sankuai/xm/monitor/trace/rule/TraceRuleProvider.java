/*
 * Supplies the rule configuration, which must not be null, and picks the TraceRule for a given
 * TraceContext.
 */
package com.sankuai.xm.monitor.trace.rule;

import androidx.annotation.NonNull;

import com.sankuai.xm.base.trace.TraceContext;

public interface TraceRuleProvider {
    @NonNull
    TraceRuleConfig getRuleConfig();

    TraceRule resolveRule(TraceContext trace);
}
