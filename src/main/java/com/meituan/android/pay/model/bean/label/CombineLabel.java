/*
 * Label subclass that is also Serializable and adds a child PayLabel list, a campaign id, a
 * cash-ticket code and a float discount; Gson maps the first three from children, campaign_id and
 * cashticket_code, and the accessors pass values through unchanged.
 */
package com.meituan.android.pay.model.bean.label;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.widgets.label.Label;

import java.io.Serializable;
import java.util.List;

/**
 * 标签组合
 */
@JsonBean
public class CombineLabel extends Label implements Serializable {

    static {
        PaladinResources.record("f04c23bcea830ba4b5189096699d5798");
    }

    private static final long serialVersionUID = -480177963365419312L;

    /**
     * The getter returns this list reference itself, so changes made through it alter this label's
     * children; it stays null when children is absent.
     */
    @SerializedName("children")
    private List<PayLabel> childrenLabel;
    @SerializedName("campaign_id")
    private String campaignId;
    @SerializedName("cashticket_code")
    private String cashTicketId;
    /**
     * Without SerializedName, its JSON key follows the parser's field-naming rule rather than a
     * fixed name.
     */
    private float discount;

    public List<PayLabel> getChildrenLabel() {
        return childrenLabel;
    }

    public void setChildrenLabel(List<PayLabel> childrenLabel) {
        this.childrenLabel = childrenLabel;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCashTicketId() {
        return cashTicketId;
    }

    public void setCashTicketId(String cashTicketId) {
        this.cashTicketId = cashTicketId;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}
