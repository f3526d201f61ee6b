package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiCategory implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 354068356355118331L;

    @SerializedName("poiCategories")
    public List<CategoryItem> poiCategories;

    /**
     * Empty list default, so a response without poiCategories yields no categories rather than
     * null.
     */
    public PoiCategory() {
        this.poiCategories = new ArrayList<>();
    }
}
