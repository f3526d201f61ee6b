package com.meituan.retail.c.android.newhome.model;

import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;

import java.io.Serializable;

/** The home's middle banner: the one banner item it shows. */
public class HomeBannerModel implements Serializable {
    public BannerVOList bannerItem;
}
