package com.meituan.retail.c.android.trade.bean.order;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class ResponseErrorButtonView implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int code;
    public String desc;
}
