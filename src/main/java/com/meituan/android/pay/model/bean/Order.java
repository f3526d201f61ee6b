/*
 * Serializable carrier for one order amount, kept as text and read or written through a getter and
 * a chaining setter.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class Order implements Serializable {

    static {
        PaladinResources.record("a5e4cf8bfd51eb85c71c9e696344d08d");
    }

    private static final long serialVersionUID = -1805416499122780635L;

    private String orderMoney;

    public String getOrderMoney() {
        return orderMoney;
    }

    /**
     * Returns this so several setter calls can be chained on one Order.
     */
    public Order setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
        return this;
    }
}
