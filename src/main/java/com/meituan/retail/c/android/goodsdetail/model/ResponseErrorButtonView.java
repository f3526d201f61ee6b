/*
 * Serializable value that holds an integer code and a description text, one for each entry in
 * ResponseErrorReason.buttonViews.
 */
package com.meituan.retail.c.android.goodsdetail.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class ResponseErrorButtonView implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int code;
    public String desc;
}
