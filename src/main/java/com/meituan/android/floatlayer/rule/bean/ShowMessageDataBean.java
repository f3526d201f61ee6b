/*
 * Counts of shown messages for total, top and bottom, plus a time string.
 */
package com.meituan.android.floatlayer.rule.bean;

import android.support.annotation.Keep;

@Keep
public class ShowMessageDataBean {
    public int totalCount;
    public int topCount;
    public int bottomCount;
    public String time;
}
