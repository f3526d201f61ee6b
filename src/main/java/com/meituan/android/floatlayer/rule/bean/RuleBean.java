/*
 * Flat period and limit pairs for total, top and bottom, with each limit defaulting to
 * Integer.MAX_VALUE.
 */
package com.meituan.android.floatlayer.rule.bean;

import android.support.annotation.Keep;

@Keep
public class RuleBean {
    public int totalPeriod;
    public int totalLimit = Integer.MAX_VALUE;

    public int topPeriod;
    public int topLimit = Integer.MAX_VALUE;

    public int bottomPeriod;
    public int bottomLimit = Integer.MAX_VALUE;

}
