package com.meituan.retail.c.android.category.model;

import java.util.List;

/**
 * The add-on offer the add-on goods page shows: its title, its description lines (html), its rules,
 * the price cap of the goods that can be added (in fen; 0 means no cap) and what the cart still
 * lacks to reach the offer (in fen).
 */
public class AddOnInfo {
    public String title;
    public List<String> desc;
    public List<com.meituan.retail.c.android.trade.bean.AddOnInfo.AddOnRule> addOnRules;
    public long addOnMaxPrice;
    public long diffPrice;
}
