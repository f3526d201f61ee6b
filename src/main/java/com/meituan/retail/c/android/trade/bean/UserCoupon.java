/*
 * Gson-mapped, serializable response for a user's coupon page: a total count, an issue result
 * code, a top card's image, button and colours, plus the list of UserCouponItem entries. Any key
 * missing from the payload leaves its field null or zero, so readers must null-check the Strings
 * and couponUserList.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class UserCoupon implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("total")
    public int total;//总条数(卡片和优惠券总条数)
    @SerializedName("issueCouponCode")
    public int issueCouponCode;//领券码0-默认领劵成功 1-已经领过同签  2-超过领券上限  3-无券可领  4-已被领完
    @SerializedName("message")
    public String message;//会话失效提示文案

    @SerializedName("picURL")
    public String picURL; //顶部卡片图片

    @SerializedName("btnLabel")
    public String btnLabel;//顶部卡片按钮文案

    @SerializedName("btnLink")
    public String btnLink;//顶部卡片按钮链接

    @SerializedName("backgroundColor")
    public String backgroundColor;//顶部卡片背景色

    @SerializedName("btnColor")
    public String btnColor;//顶部卡片按钮色

    @SerializedName("couponUserList")
    public List<UserCouponItem> couponUserList;

    @SerializedName("invalidLabel")
    public String invalidLabel;


}
