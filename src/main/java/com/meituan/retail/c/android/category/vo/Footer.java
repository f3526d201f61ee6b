/*
 * Mutable list item holding one footer state code. The state starts at 0 after construction and
 * changes only through setState.
 */
package com.meituan.retail.c.android.category.vo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Footer implements ListItem {
    private int state;

    public Footer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7e4c17779c46baaba1554bf72d951da1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7e4c17779c46baaba1554bf72d951da1", new Class[0], Void.TYPE);
        }

    }

    @FooterState
    public int getState() {
        return this.state;
    }

    /**
     * The FooterState annotation tags the parameter only and adds no runtime check, so any int is
     * stored.
     */
    public void setState(@FooterState int state) {
        this.state = state;
    }

    public static ChangeQuickRedirect changeQuickRedirect;


    public @interface FooterState {
    }
}
