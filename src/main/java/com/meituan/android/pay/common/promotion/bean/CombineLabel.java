/*
 * Extends the shared Label with a group type, a float discount and child PayLabels, so one shown
 * label can stand for several discounts. Its switch has a getter only, while the other fields can
 * be reset after parsing.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.meituan.android.paybase.widgets.label.Label;

import java.io.Serializable;
import java.util.List;

/**
 * A group of discount labels shown as one ("total", "random"...), with its child labels.
 */
public class CombineLabel extends Label implements Serializable {
    private static final long serialVersionUID = 1L;

    private String labelType;
    /**
     * This value is stored as sent. It is not computed here from the children's amounts.
     */
    private float discount;
    private List<PayLabel> childrenLabel;
    private LabelSwitch labelSwitch;

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public List<PayLabel> getChildrenLabel() {
        return childrenLabel;
    }

    public void setChildrenLabel(List<PayLabel> childrenLabel) {
        this.childrenLabel = childrenLabel;
    }

    public LabelSwitch getLabelSwitch() {
        return labelSwitch;
    }
}
