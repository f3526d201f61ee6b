/*
 * Wraps the bannerList JSON array; mBannerList is null, not an empty list, when the key is absent
 * from the input.
 */
package com.meituan.retail.c.android.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class BannerList implements Serializable {
    @SerializedName("bannerList")
    public List<BannerItem> mBannerList;
    public static ChangeQuickRedirect changeQuickRedirect;
}
