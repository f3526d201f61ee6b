package com.meituan.android.floatlayer.bean;

import android.support.annotation.Keep;

/**
 * 小额立减券信息
 */
@Keep
public class LittleCouponBean {
    /**
     * 单位
     */
    public String unit;
    /**
     * 优惠金额
     */
    public String discount;
    /**
     * 优惠描述
     */
    public String description;
}
