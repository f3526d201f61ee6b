package com.meituan.android.pay.desk.component.bean.precomponent;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The order the pre-posed cashier pays: its amount and subject.
 */
@JsonBean
public class PreTransInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private float orderMoney;
    private String orderSubject;

    public float getOrderMoney() {
        return orderMoney;
    }

    public String getOrderSubject() {
        return orderSubject;
    }
}
