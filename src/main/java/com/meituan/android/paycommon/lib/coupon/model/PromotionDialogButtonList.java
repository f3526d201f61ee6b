/*
 * Describes the buttons of a promotion dialog: a raw flag string and a list of button details.
 * Gson maps the JSON key detail onto buttonList, and isHaveButton converts the flag to a boolean
 * through CouponUtils.isEqual against a fixed literal, the same pattern the other promotion models
 * here use.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.utils.CouponUtils;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class PromotionDialogButtonList implements Serializable {
    private static final long serialVersionUID = 3384764717392850852L;

    private String haveButton;
    /**
     * The JSON key is detail; the field can be renamed freely, but changing this value breaks
     * parsing of existing payloads.
     */
    @SerializedName(value = "detail")
    private List<PromotionDialogButtonDetail> buttonList;

    static {
        PaladinResources.register("");
    }

    /**
     * The raw flag has no getter, so this comparison is the only read path for haveButton.
     */
    public boolean isHaveButton(){
        return (CouponUtils.isEqual(this.haveButton,"")) ? true : false;
    }

    public void setHaveButton(String haveButton) {
        this.haveButton = haveButton;
    }

    public List<PromotionDialogButtonDetail> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<PromotionDialogButtonDetail> buttonList) {
        this.buttonList = buttonList;
    }

    @Override
    public String toString() {
        return "PromotionDialogButtonList{" +
                "haveButton=" + haveButton +
                ", buttonList=" + buttonList +
                '}';
    }
}
