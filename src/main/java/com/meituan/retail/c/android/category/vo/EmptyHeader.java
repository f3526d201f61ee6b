/*
 * List item that carries a state code and a text for an empty-content header. The values are set
 * only through the two-argument constructor and there are no setters, so they stay fixed after
 * construction. The no-argument constructor leaves state at 0 and text at null.
 */
package com.meituan.retail.c.android.category.vo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class EmptyHeader implements ListItem {
    private int state;
    private String text;

    public EmptyHeader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "32c10f374f4826cf2da1a129f379dc0c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "32c10f374f4826cf2da1a129f379dc0c", new Class[0], Void.TYPE);
        }
    }

    /**
     * If PatchProxy redirects this constructor, the fields are left at their defaults (0 and null)
     * unless the redirect sets them.
     */
    public EmptyHeader(int state, String text) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state), text}, this, changeQuickRedirect, false, "a7befcd356593ec292a2f23d2a8318db", 4611686018427387904L, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state), text}, this, changeQuickRedirect, false, "a7befcd356593ec292a2f23d2a8318db", new Class[]{Integer.TYPE, String.class}, Void.TYPE);
        } else {
            this.state = state;
            this.text = text;
        }
    }

    /**
     * The return value is tagged with HeaderState, which marks it as a header state code; the
     * annotation itself lists no allowed values.
     */
    @HeaderState
    public int getState() {
        return this.state;
    }

    public String getText() {
        return this.text;
    }

    public static ChangeQuickRedirect changeQuickRedirect;


    public @interface HeaderState {
    }
}
