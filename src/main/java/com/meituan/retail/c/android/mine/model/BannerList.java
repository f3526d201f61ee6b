/*
 * Gson-mapped holder for the "bannerList" JSON array of BannerItem; a response without that key
 * leaves mBannerList null, so callers must null-check it.
 */
package com.meituan.retail.c.android.mine.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.BannerItem;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class BannerList implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("bannerList")
    public List<BannerItem> mBannerList;
}
