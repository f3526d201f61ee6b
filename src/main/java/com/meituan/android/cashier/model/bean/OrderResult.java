package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Answer of an order-state query: whether the order is paid.
 */
@JsonBean
public class OrderResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
