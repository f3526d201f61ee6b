/*
 * Tab item that restyles its inherited title text on selection: a highlight color and bold when
 * selected, a secondary color and normal weight otherwise, with both constructors only passing
 * through to BaseTabItem after the PatchProxy check.
 */
package com.meituan.retail.c.android.cookbook;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CookbookDetailTabItem extends BaseTabItem {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Constructors add nothing beyond BaseTabItem; the styling lives in setItemTitleTvTextColor
     * alone.
     */
    public CookbookDetailTabItem(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "2f9e48766fd149f64be02cf86f892a64", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "2f9e48766fd149f64be02cf86f892a64", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CookbookDetailTabItem(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, patchRedirect, false, "5ee9b1162539b3dbdfe381fc1d04c488", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, patchRedirect, false, "5ee9b1162539b3dbdfe381fc1d04c488", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    // Selected tabs get the highlight color and a bold title.
    @Override
    public void setItemTitleTvTextColor(boolean isSelected) {
        // The flag reaches PatchProxy boxed as a Byte of 1 or 0, while the type array still names
        // boolean.
        if (PatchProxy.isSupport(new Object[]{new Byte(isSelected ? (byte) 1 : 0)}, this, patchRedirect, false, "6aba1a763e243e855c7cb22ce9ea09e1", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSelected ? (byte) 1 : 0)}, this, patchRedirect, false, "6aba1a763e243e855c7cb22ce9ea09e1", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isSelected) {
            this.itemTitleTv.setTextColor(android.support.v4.content.d_2.c(this.itemTitleTv.getContext(), CookbookResources.CookbookColors.main_bottom_bar_text_selected));
            // Style 1 is Typeface.BOLD; a null typeface lets Android take the default family in
            // that style.
            this.itemTitleTv.setTypeface(null, 1);
        } else {
            this.itemTitleTv.setTextColor(android.support.v4.content.d_2.c(this.itemTitleTv.getContext(), CookbookResources.CookbookColors.colorSecondary));
            // Style 0 is Typeface.NORMAL and undoes the bold from a previous selection; without it
            // a tab would stay bold after losing selection.
            this.itemTitleTv.setTypeface(null, 0);
        }
    }
}
