/*
 * Wraps the poiCategories array of a Gson-parsed response as a list of CategoryItem, left null
 * when that key is absent.
 */
package com.meituan.retail.c.android.category.base.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.category.tab.model.CategoryItem;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class PoiCategory implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("poiCategories")
    public List<CategoryItem> poiCategories;
}
