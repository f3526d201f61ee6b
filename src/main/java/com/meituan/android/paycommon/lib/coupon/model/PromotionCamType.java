package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One campaign type of a promotion.
 */
@JsonBean
public class PromotionCamType implements Serializable {
    private static final long serialVersionUID = 1L;
}
