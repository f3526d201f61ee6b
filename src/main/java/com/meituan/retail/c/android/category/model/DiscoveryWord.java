/*
 * Gson-mapped title plus an array of word names; both default to empty, so a response missing
 * either key gives an empty array or string instead of null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class DiscoveryWord implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 6658880745949646650L;
    @SerializedName("itemListName")
    public String[] itemListName = new String[0];
    @SerializedName("itemsTitle")
    public String itemsTitle = "";

}
