package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One button of a promotion dialog.
 */
@JsonBean
public class PromotionDialogButtonDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
