/*
 * Three lists of rule items: one for the overall count, one for top and one for bottom.
 */
package com.meituan.android.floatlayer.rule.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class OriginMultiRuleBean {
    public ArrayList<OriginRuleItemBean> total;
    public ArrayList<OriginRuleItemBean> top;
    public ArrayList<OriginRuleItemBean> bottom;
}
