/*
 * Holds exactly one rule item each for total, top and bottom.
 */
package com.meituan.android.floatlayer.rule.bean;

import android.support.annotation.Keep;

@Keep
public class OriginSingleRuleBean {
    public OriginRuleItemBean total;
    public OriginRuleItemBean top;
    public OriginRuleItemBean bottom;
}
