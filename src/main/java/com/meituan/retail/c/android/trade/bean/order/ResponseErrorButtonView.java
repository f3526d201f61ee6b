/*
 * A plain button model, a code plus its text, with a no-argument constructor that leaves code 0
 * and desc null, and one that sets both.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class ResponseErrorButtonView implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int code;
    public String desc;

    public ResponseErrorButtonView() {
    }

    /** A button of the given action code and text. */
    public ResponseErrorButtonView(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
