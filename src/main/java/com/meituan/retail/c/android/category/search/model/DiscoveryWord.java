/*
 * Holds a title and a list of names, neither set by default, so both stay null until filled.
 */
package com.meituan.retail.c.android.category.search.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class DiscoveryWord implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public List<String> itemListName;
    public String itemsTitle;
}
