package com.meituan.android.pay.desk.component.bean.precomponent;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One block of the half page's order details.
 */
@JsonBean
public class MTHalfPageOrderInfoBlock implements Serializable {
    private static final long serialVersionUID = 1L;
}
