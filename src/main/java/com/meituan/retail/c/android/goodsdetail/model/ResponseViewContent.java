/*
 * Serializable content entry with a description, code, count, label and an optional boxed price,
 * plus a debug text form; ResponseErrorReason holds a list of them. Before running its body, each
 * method asks PatchProxy whether a patch replaces it and, if one does, runs the patch instead.
 */
package com.meituan.retail.c.android.goodsdetail.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class ResponseViewContent implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String desc;
    public int code;
    public int count;
    public String label;
    /**
     * Boxed Long, so it stays null when nothing sets it, unlike the int fields, which default to
     * 0.
     */
    public Long price;

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a7d62ad90754b86b5341be8fc5120e16", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a7d62ad90754b86b5341be8fc5120e16", new Class[0], String.class);
        }
        // The label is left out of the text, and a null price prints as the word null: code 2,
        // count 1 and no price give a string ending in ", price=null}".
        return "ResponseViewContent{" +
                "desc='" + this.desc + '\'' +
                ", code=" + this.code +
                ", count=" + this.count +
                ", price=" + this.price +
                '}';
    }

    public ResponseViewContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cb18b55f9489c8cb271b3123019da5aa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cb18b55f9489c8cb271b3123019da5aa", new Class[0], Void.TYPE);
        }
    }
}
