package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Offer to change the password-free pay limit, when present.
 */
@JsonBean
public class AdjustNoPasswordCredit implements Serializable {
    private static final long serialVersionUID = 1L;

}
