/*
 * Wraps the bannerList array of a response, and Gson fills mBannerList, which stays null when that
 * key is missing.
 */
package com.meituan.retail.c.android.category.list.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class BannerList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("bannerList")
    public List<BannerItem> mBannerList;
}
