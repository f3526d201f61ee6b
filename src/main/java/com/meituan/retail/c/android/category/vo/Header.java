/*
 * Holds one header state code, starting at 0 and changed through setState. Unlike EmptyHeader and
 * Footer, it is not a ListItem.
 */
package com.meituan.retail.c.android.category.vo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Header {
    private int state;

    public Header() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "be1b192498ca36051947373555acb6ca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "be1b192498ca36051947373555acb6ca", new Class[0], Void.TYPE);
        }

    }

    @HeaderState
    public int getState() {
        return this.state;
    }

    public void setState(@HeaderState int state) {
        this.state = state;
    }

    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Annotation with no members and no retention or target given, used only to tag header state
     * ints.
     */
    public @interface HeaderState {
    }
}
