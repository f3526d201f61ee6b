/*
 * Mutable data holder for one discount label. Every field except agreement and labelIcon has a
 * setter, so texts, amounts or the switch can be changed after parsing. It nests a LabelSwitch for
 * the on/off state, an Agreement and a LabelIcon, and keeps a free-form progress map.
 */
package com.meituan.android.pay.common.promotion.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One discount label of a payment: its code and type, the texts shown, and the amount it takes off
 * (discount as offered, realDiscount as applied).
 */
public class PayLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String labelCode;
    private String labelType;
    private String itemType;
    private String labelHead;
    private String content;
    /**
     * Both amounts are floats stored as given. Nothing here keeps realDiscount at or below
     * discount, so an offered 5.0 with 0 applied is kept exactly like that.
     */
    private float discount;
    private float realDiscount;
    /**
     * The map's values are untyped Objects, so readers must check a value's type before casting
     * it. The bean serializes only if every value in the map is itself Serializable.
     */
    private HashMap<String, Object> progress;
    private LabelSwitch labelSwitch;
    private Agreement agreement;
    private LabelIcon labelIcon;

    public String getLabelCode() {
        return labelCode;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getLabelHead() {
        return labelHead;
    }

    public void setLabelHead(String labelHead) {
        this.labelHead = labelHead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getRealDiscount() {
        return realDiscount;
    }

    public void setRealDiscount(float realDiscount) {
        this.realDiscount = realDiscount;
    }

    public HashMap<String, Object> getProgress() {
        return progress;
    }

    public void setProgress(HashMap<String, Object> progress) {
        this.progress = progress;
    }

    public LabelSwitch getLabelSwitch() {
        return labelSwitch;
    }

    public void setLabelSwitch(LabelSwitch labelSwitch) {
        this.labelSwitch = labelSwitch;
    }

    public Agreement getAgreement() {
        return agreement;
    }

    public LabelIcon getLabelIcon() {
        return labelIcon;
    }
}
