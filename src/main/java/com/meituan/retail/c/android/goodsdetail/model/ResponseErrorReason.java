/*
 * Serializable error payload that groups view content entries, a cart button text, button entries
 * and an integer contentSelect, all kept in public fields.
 */
package com.meituan.retail.c.android.goodsdetail.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class ResponseErrorReason implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public List<ResponseViewContent> viewContent;
    public String cartButtonText;
    public List<ResponseErrorButtonView> buttonViews;
    public int contentSelect;
}
