/*
 * Gson-mapped wrapper for the suggestion list under the JSON key suggests. The array starts with
 * zero elements, so a response without that key yields an empty array rather than null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class SearchSuggestsData implements Serializable {

    private static final long serialVersionUID = -8715030854278282613L;

    @SerializedName("suggests")
    public SearchSuggest[] suggests = new SearchSuggest[0];

    public static ChangeQuickRedirect changeQuickRedirect;
}
