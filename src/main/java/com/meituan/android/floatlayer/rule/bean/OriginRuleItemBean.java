/*
 * One rule item: a period and a total amount, with the bizs and pages it covers; totalAmount
 * defaults to Integer.MAX_VALUE.
 */
package com.meituan.android.floatlayer.rule.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class OriginRuleItemBean {
    /**
     * 一段时间
     */
    public int period;

    /**
     * 总条数
     */
    public int totalAmount = Integer.MAX_VALUE;

    /**
     * 业务方配置
     */
    public ArrayList<String> bizs;

    /**
     * 页面配置
     */
    public ArrayList<String> pages;

}
