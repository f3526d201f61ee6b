package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the goods a coupon can be used on, with its goods count and its sub categories.
 */
public class UserCategory implements Serializable {

    @SerializedName("userCategoryId")
    public long userCategoryId;

    @SerializedName("userCategoryName")
    public String userCategoryName;

    @SerializedName("count")
    public int count;

    @SerializedName("subUserCategory")
    public List<UserCategory> subUserCategory;

    /** The id, name and count, without the sub categories. */
    public UserCategory copyBaseInfo() {
        UserCategory copy = new UserCategory();
        copy.userCategoryId = userCategoryId;
        copy.userCategoryName = userCategoryName;
        copy.count = count;
        return copy;
    }
}
