/*
 * Groups an app-level single rule with biz-level and page-level multi rules.
 */
package com.meituan.android.floatlayer.rule.bean;

import android.support.annotation.Keep;

@Keep
public class OriginRuleBean {
    public OriginSingleRuleBean app;
    public OriginMultiRuleBean biz;
    public OriginMultiRuleBean page;
}
