/*
 * A single tab cell for the goods-detail title bar: a title text plus an underline whose look
 * follows the selection state. The children are looked up in onFinishInflate, so the item must
 * come from a layout inflation before setItemTitle, updateSelected or toString is called;
 * otherwise titleView and bottomLine are still null. updateSelected is the one entry point for
 * selection and drives both the text colour and the underline from the same flag. Every method
 * first asks PatchProxy whether a replacement is registered and, if so, dispatches to it instead
 * of running its own body.
 */
package com.meituan.retail.c.android.goodsdetail.ui.tabs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GoodsDetailTabItem extends LinearLayout {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Protected so subclasses can restyle the title; set only in onFinishInflate.
     */
    protected TextView titleView;
    private View bottomLine;

    public GoodsDetailTabItem(Context context) {
        super(context);

        // Runs after super, so the view is already built when a registered replacement is
        // dispatched; with none registered the constructor does nothing beyond LinearLayout's own
        // setup.
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "7fcfc8bd4b79f1ce710ee871ce1b9b57", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "7fcfc8bd4b79f1ce710ee871ce1b9b57", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public GoodsDetailTabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "1442e74b2d72fcbd77e0fafc2a208f47", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "1442e74b2d72fcbd77e0fafc2a208f47", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        // Returns right after dispatching, so a replacement fully takes over and even
        // super.onFinishInflate is skipped.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ab7ed8c2320b116533e0d39defb36d2c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ab7ed8c2320b116533e0d39defb36d2c", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // The lookup ids must exist in the inflated layout; a missing id leaves the field null and
        // later calls fail.
        titleView = (TextView) findViewById(R2.Id.tv_goods_detail_tab_item_title);
        bottomLine = findViewById(R2.Id.v_goods_detail_tab_layout_bottom_line);
    }

    public void setItemTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, patchRedirect, false, "bfb70ee3bf38ca72214d4afddd75f678", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, patchRedirect, false, "bfb70ee3bf38ca72214d4afddd75f678", new Class[]{String.class}, Void.TYPE);
        } else {
            // The same string is later read back through toString, which the title bar uses to
            // identify which tab was clicked.
            titleView.setText(title);
        }
    }

    public void updateSelected(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "5799c9d7ecba9cd9044dd7bbfececbf1", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "5799c9d7ecba9cd9044dd7bbfececbf1", new Class[]{boolean.class}, Void.TYPE);
        } else {
            // Both visuals are updated from one flag so colour and underline cannot drift apart,
            // e.g. updateSelected(false) gives secondary-coloured text and a hidden underline.
            setItemTitleTvTextColor(selected);
            setBottomLineVisibility(selected);
        }
    }

    public void setItemTitleTvTextColor(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "cbc5310f7e83c51af105b26a928fd818", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "cbc5310f7e83c51af105b26a928fd818", new Class[]{boolean.class}, Void.TYPE);
        } else if (selected) {
            // Selected tabs take the primary text colour and unselected ones the secondary colour,
            // both read through the title view's own context.
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R2.ThemeAttrs.textColorPrimary));
        } else {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R2.ThemeAttrs.textColorSecondary));
        }
    }

    private void setBottomLineVisibility(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "1a7d4f037637a80784abfc92fb5a2548", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "1a7d4f037637a80784abfc92fb5a2548", new Class[]{boolean.class}, Void.TYPE);
        } else {
            // INVISIBLE rather than GONE keeps the underline's space in the layout, so the item's
            // height does not change when selection toggles.
            bottomLine.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bb2a88818032fa33453bebaf0f892b9b", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bb2a88818032fa33453bebaf0f892b9b", new Class[0], String.class);
        }
        // Yields the shown title, or an empty string when the text is null, so callers comparing
        // titles never get a null.
        return titleView.getText() == null ? "" : titleView.getText().toString();
    }
}
