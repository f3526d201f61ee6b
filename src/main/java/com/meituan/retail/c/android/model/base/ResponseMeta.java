package com.meituan.retail.c.android.model.base;

import com.google.gson.annotations.SerializedName;

/**
 * The error part of an answer that did not succeed: what went wrong, and what to show the user.
 */
public class ResponseMeta {
    @SerializedName("msg")
    public String msg;

    @SerializedName("showMsg")
    public String showMsg;
}
