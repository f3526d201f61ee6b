package com.meituan.retail.c.android.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer to an arrival reminder request: its status (1 set, 2 not set, 3 not needed) and the
 * message shown to the user.
 */
public class ReminderResult implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;
}
