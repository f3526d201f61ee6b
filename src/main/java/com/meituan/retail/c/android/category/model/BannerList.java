/*
 * Gson-mapped wrapper for the "bannerList" array of BannerItem; it starts as an empty array, so a
 * response without that key gives no banners rather than null.
 */
package com.meituan.retail.c.android.category.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.BannerItem;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BannerList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 7344311461001059973L;
    @SerializedName("bannerList")
    public BannerItem[] mBannerList = new BannerItem[0];
}
