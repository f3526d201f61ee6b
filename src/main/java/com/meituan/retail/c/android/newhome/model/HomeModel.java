package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;

import java.io.Serializable;
import java.util.List;

/** Page B's top banners, each with its picture, link and page colour. */
public class HomeModel implements Serializable {
    @SerializedName("bannerVOList")
    public List<BannerVOList> bannerVOList;
}
