/*
 * Serializable bean built from JSON through Gson. It holds a list of labels, a PaymentReduce
 * discount, the order amount as a float and a stock reminder text. The SerializedName annotations
 * bind each JSON key to a field.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.pay.common.promotion.bean.PaymentReduce;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.widgets.label.Label;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class PromoInfoSMS implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible with this class across builds,
     * as long as the value stays the same.
     */
    private static final long serialVersionUID = 9098549067837146895L;
    static{
        PaladinEntry.record("b5b18a3c5727fca9696eb69fbb94c110");
    }

    @SerializedName("labels")
    private List<Label> labels;

    /**
     * The JSON key "discounts" fills a field whose name differs from it, so renaming the field
     * does not change what is parsed.
     */
    @SerializedName("discounts")
    private PaymentReduce paymentDiscount;

    /**
     * The amount is kept as a float, so values such as 0.1 are stored only approximately.
     */
    @SerializedName("order_money")
    private float orderMoney;

    @SerializedName("stockReminderText")
    private String stockReminderText;

    public List<Label> getLabels() {
        // Every read passes the list through CollectionUtils.removeNulls before handing it out, so this is
        // not a plain field read; setLabels stores its argument as given.
        CollectionUtils.removeNulls(labels);
        return labels;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public PaymentReduce getPaymentDiscount() {
        return paymentDiscount;
    }

    public void setPaymentDiscount(PaymentReduce discount) {
        this.paymentDiscount = discount;
    }

    public float getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(float orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getStockReminderText() {
        return stockReminderText;
    }

    public void setStockReminderText(String stockReminderText) {
        this.stockReminderText = stockReminderText;
    }

    /**
     * Static accessor that returns the serialization constant above and reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
