/*
 * Serializable bean with two theme values, a background color and a right-side image URL, read
 * from the JSON keys bg_color and right_img_url.
 */
package com.meituan.android.pay.desk.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class MTPayThemeBean implements Serializable {

    private static final long serialVersionUID = -6738594523700314322L;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("right_img_url")
    private String rightImageUrl;

    static {
        PaladinEntry.record("1e0884f213d0b1d3065f32376ca7c536");
    }

    /**
     * Both values stay raw strings with no parsing or checking here, and either one is null when
     * its key is absent.
     */
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getRightImageUrl() {
        return rightImageUrl;
    }

    public void setRightImageUrl(String rightImageUrl) {
        this.rightImageUrl = rightImageUrl;
    }
}
