/*
 * Gson-mapped, serializable settings for a group-buy button: whether to show it, the bubble text
 * above it and the link it opens.
 */
package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class GroupButton implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The JSON key is spelled shoudShow, so the annotation must keep that exact spelling to match
     * the payload; a missing key leaves false and hides the button.
     */
    @SerializedName("shoudShow")
    public boolean shoudShow;       //是否显示拼团按钮  true-显示  false-不显示
    @SerializedName("bubbleWords")
    public String bubbleWords;      //气泡文案
    @SerializedName("url")
    public String url;              //跳转拼团链接

}
