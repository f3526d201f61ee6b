/*
 * Styles the title of a tab on the cookbook detail screen and otherwise keeps GoodsDetailTabItem's
 * behaviour. Selection only changes the title's colour and weight: a selected tab gets
 * main_bottom_bar_text_selected in bold, and an unselected tab gets colorSecondary at normal
 * weight.
 */
package com.meituan.retail.c.android.ui.cookbook;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.ui.detail.tabs.GoodsDetailTabItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CookbookDetailTabItem extends GoodsDetailTabItem {
    public static ChangeQuickRedirect patchRedirect;

    public CookbookDetailTabItem(Context context) {
        // super runs before the patch guard, so the base view is built even when the guard
        // dispatches elsewhere.
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "8d038cf0a8fb0f44e0d610e68dae0b3c", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "8d038cf0a8fb0f44e0d610e68dae0b3c", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CookbookDetailTabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "658f4be5bac64ff9f91970f79f7559c5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "658f4be5bac64ff9f91970f79f7559c5", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void setItemTitleTvTextColor(boolean isSelected) {
        // The boolean is boxed as a Byte of 1 or 0 to form the argument array that the patch check
        // and dispatch receive.
        if (PatchProxy.isSupport(new Object[]{new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "61001ffef6b0ef9b401a27c8933d35b3", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "61001ffef6b0ef9b401a27c8933d35b3", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isSelected) {
            // ContextCompat.getColor resolves the colour resource to an ARGB int through the title
            // view's own context.
            this.titleView.setTextColor(ContextCompat.getColor(this.titleView.getContext(), ResourceIds.color.main_bottom_bar_text_selected));
            // Style 1 is Typeface.BOLD. With a null typeface, TextView takes the default family in
            // that style.
            this.titleView.setTypeface(null, 1);
        } else {
            this.titleView.setTextColor(ContextCompat.getColor(this.titleView.getContext(), ResourceIds.color.colorSecondary));
            // Style 0 is Typeface.NORMAL, which undoes the bold set for a selected tab.
            this.titleView.setTypeface(null, 0);
        }
    }
}
