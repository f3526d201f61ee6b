/*
 * Gson-mapped, Serializable filter option with an id, type, name, flag and a list of SKU ids.
 * TYPE_ALL (1) and TYPE_OTHER (2) are declared beside type, and skuIdList has no default, so it is
 * null when the JSON omits it.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class CategoryOptionItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_ALL = 1;

    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("flag")
    public int flag;
    @SerializedName("skuIdList")
    public List<Long> skuIdList;

    private static final long serialVersionUID = 8601640045770227765L;
}
