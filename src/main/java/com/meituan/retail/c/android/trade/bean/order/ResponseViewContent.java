/*
 * Holds a response entry's description, code, count, price and label as public mutable fields,
 * plus a toString for logging. Each method first asks PatchProxy whether a replacement is
 * installed, and if so runs that replacement instead.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class ResponseViewContent implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String desc;
    public int code, count;
    /**
     * Boxed Long rather than long, so price can be null, and toString then prints "null" for it.
     */
    public Long price;
    public String label;

    public ResponseViewContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ae24b8bd7eae138c657a83f35e0a908c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ae24b8bd7eae138c657a83f35e0a908c", new Class[0], Void.TYPE);
        }
    }

    @Override
    public String toString() {
        // The built text covers desc, code, count and price but not label; when a patch is
        // installed, the dispatched string is returned instead.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "73e1b1923b66e441609845e58acbf0d5", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "73e1b1923b66e441609845e58acbf0d5", new Class[0], String.class) : "ResponseViewContent{desc='" + desc + "', code=" + code + ", count=" + count + ", price=" + price + '}';
    }
}
