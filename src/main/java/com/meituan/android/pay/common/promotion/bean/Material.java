/*
 * Read-only holder of two promotion strings, one for each checked state of the discount. Nothing
 * here chooses between them, and either one is null when absent.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Promotion texts of a payment, for the discount checked and unchecked.
 */
@JsonBean
public class Material implements Serializable {
    private static final long serialVersionUID = 1L;

    private String checkDiscountPromoText;
    private String uncheckDiscountPromoText;

    public String getCheckDiscountPromoText() {
        return checkDiscountPromoText;
    }

    public String getUncheckDiscountPromoText() {
        return uncheckDiscountPromoText;
    }
}
