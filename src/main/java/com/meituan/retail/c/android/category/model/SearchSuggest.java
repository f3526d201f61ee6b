/*
 * Gson-mapped search suggestion that pairs the text shown to the user with the text actually
 * searched. Both fields start as empty strings, so a field missing from the JSON stays empty
 * instead of null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchSuggest implements Serializable {

    private static final long serialVersionUID = 1764870128287653510L;

    @SerializedName("showText")
    public String showText = "";

    @SerializedName("searchText")
    public String searchText = "";

    /**
     * Hook that PatchProxy checks in the other classes here to redirect method bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
