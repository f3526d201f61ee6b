package com.meituan.retail.c.android.newhome.model;

import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;

import java.io.Serializable;
import java.util.List;

/** Page A's banner module data, as the banner view binds it: its banners in order. */
public class OrderStatusContract implements Serializable {
    public List<BannerVOList> bannerVOList;
}
