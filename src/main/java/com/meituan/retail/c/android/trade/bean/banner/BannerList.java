package com.meituan.retail.c.android.trade.bean.banner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * banner列表
 */
public class BannerList implements Serializable {

    /**
     * banner列表
     */
    @SerializedName("bannerList")
    public List<BannerItem> mBannerList;
}
