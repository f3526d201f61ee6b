/*
 * Serializable JSON bean for one promotion reward; it holds no data of its own, only its
 * serialization version.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One reward of a promotion.
 */
@JsonBean
public class PromotionRewardDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
