package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The categories of the goods that a search found.
 */
public class UserCategoryData implements Serializable {

    @SerializedName("userCategoryItems")
    public List<UserCategory> userCategoryItems;
}
