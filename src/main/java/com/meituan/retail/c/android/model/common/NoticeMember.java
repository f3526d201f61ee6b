/*
 * Gson-mapped data for a member coupon popup: button text, toast text, logo, background and text
 * colors, a link read from the JSON key jumpUrl, and a status. Strings stay null and status stays
 * 0 when their keys are absent.
 */
package com.meituan.retail.c.android.model.common;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * 会员优惠券弹窗的提示
 */
public class NoticeMember implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 优惠券弹窗按钮文案
     */
    @SerializedName("btn")
    public String btn;

    /**
     * 优惠券弹窗文案
     */
    @SerializedName("toast")
    public String toast;

    /**
     * 优惠券弹窗logo
     */
    @SerializedName("logo")
    public String logo;

    /**
     * 优惠券弹窗颜色
     */
    @SerializedName("bgColor")
    public String bgColor;

    /**
     * 优惠券弹窗按钮颜色
     */
    @SerializedName("textColor")
    public String textColor;

    /**
     * 优惠券弹窗跳转链接
     */
    @SerializedName("jumpUrl")
    public String link;


    /**
     * Read from the status key, and 0 when the key is missing.
     */
    @SerializedName("status")
    public int status;

    static {
        PaladinEntry.record("8144e4f943f9a047a3ae338f348381a1");
    }
}
