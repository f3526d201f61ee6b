/*
 * Gson model for a pushed message: an id, type and cycle codes, background and font colours kept
 * as strings, the message and pop-up texts, and a link. Instances hold plain data, and toString
 * renders them as readable text.
 */
package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class PushMsg implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("msgId")
    public String msgId;

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("cycleType")
    public int cycleType;

    @SerializedName("backColor")
    public String backColor;

    @SerializedName("fontColor")
    public String fontColor;

    @SerializedName("msg")
    public String msg;

    @SerializedName("popMsg")
    public String popMsg;

    @SerializedName("linkUrl")
    public String linkUrl;

    /**
     * When PatchProxy.isSupport reports true, PatchProxy.accessDispatch receives the same
     * arguments. Otherwise the constructor adds nothing.
     */
    public PushMsg() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7d94dc2ad0d177ff5e3efb197b0b8fe5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7d94dc2ad0d177ff5e3efb197b0b8fe5", new Class[0], Void.TYPE);
        }
    }

    /**
     * Built by string concatenation, so a null field prints as null. cycleType is left out of the
     * text. When PatchProxy is supported, its dispatched string is returned instead.
     */
    @Override
    public String toString() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8943092485e279116e12273fc169018d", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8943092485e279116e12273fc169018d", new Class[0], String.class) : "PushMsg{msgId='" + msgId + "', msgType=" + msgType + ", backColor='" + backColor + "', fontColor='" + fontColor + "', msg='" + msg + "', popMsg='" + popMsg + "', linkUrl='" + linkUrl + "'}";
    }
}
