package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * A reduction campaign of a payment and the most it takes off the order.
 */
@JsonBean
public class ReduceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String campaignId;
    private double orderMaxReduceMoney;

    public String getCampaignId() {
        return campaignId;
    }

    public double getOrderMaxReduceMoney() {
        return orderMaxReduceMoney;
    }
}
