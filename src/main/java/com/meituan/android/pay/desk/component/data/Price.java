package com.meituan.android.pay.desk.component.data;

/**
 * The prices a pay desk shows for its order: the order's price and what the user pays with the
 * chosen method after discounts.
 */
public class Price {

    private float orderPrice;
    private float realPrice;

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public float getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(float realPrice) {
        this.realPrice = realPrice;
    }
}
