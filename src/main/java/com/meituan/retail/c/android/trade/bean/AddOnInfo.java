package com.meituan.retail.c.android.trade.bean;

import java.util.List;

/** The add-on offer of an order: its description lines, its rules (each a text and a link) and its price cap. */
public class AddOnInfo {
    public List<String> desc;
    public List<AddOnRule> addOnRules;
    public double addOnMaxPrice;

    public static class AddOnRule {
        public String text;
        public String url;
    }
}
