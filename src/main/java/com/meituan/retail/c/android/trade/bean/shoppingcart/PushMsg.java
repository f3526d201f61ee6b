/*
 * Describes a push message through public fields: colors, text, pop-up text, a link, an id and a
 * type code. toString renders all seven fields for logging, deferring to a PatchProxy patch when
 * one is installed.
 */
package com.meituan.retail.c.android.trade.bean.shoppingcart;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class PushMsg implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String backColor;
    public String fontColor;
    public String linkUrl;
    /**
     * Holds a type code; MsgType lists 0, 1 and 2, and nothing here rejects other values.
     */
    public int msgType;
    public String msgId;
    public String popMsg;
    public String msg;

    /**
     * Interface fields are implicitly public static final; the numeric order is normal 0, pop 1,
     * jump 2, which differs from the declaration order.
     */
    public interface MsgType {
        public static final int jump = 2;
        public static final int normal = 0;
        public static final int pop = 1;
    }

    public PushMsg() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0c2265f0c4c7dc359ffa431f7b8ed296", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0c2265f0c4c7dc359ffa431f7b8ed296", new Class[0], Void.TYPE);
        }
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, so a null one prints as 'null'.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2c5d220948338b2ce5fc6d398d27fa8b", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2c5d220948338b2ce5fc6d398d27fa8b", new Class[0], String.class) : "PushMsg{msgId='" + this.msgId + "', msgType=" + this.msgType + ", backColor='" + this.backColor + "', fontColor='" + this.fontColor + "', msg='" + this.msg + "', popMsg='" + this.popMsg + "', linkUrl='" + this.linkUrl + "'}";
    }
}
