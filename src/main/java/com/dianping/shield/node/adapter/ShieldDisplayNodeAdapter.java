package com.dianping.shield.node.adapter;

import android.graphics.drawable.Drawable;

import com.dianping.agentsdk.sectionrecycler.divider.DividerCallback;
import com.dianping.shield.node.cellnode.CellMargins;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;

/**
 * Gives the dividers of a displayed cell from its node: the section's header and footer strips
 * from its margins, and the row's own divider above it while the row is visible and below it
 * while the row is enabled (the divider processors narrow both flags).
 */
public class ShieldDisplayNodeAdapter implements DividerCallback {

    public Drawable getSectionHeaderDrawable(CellNode node) {
        CellMargins margins = node.headerFooterViews;
        return margins == null || margins.hideHeader ? null : margins.headerDivider;
    }

    public float getSectionHeaderHeight(CellNode node) {
        CellMargins margins = node.headerFooterViews;
        return margins == null || margins.hideHeader ? 0 : margins.headerMargin;
    }

    public Drawable getSectionFooterDrawable(CellNode node) {
        CellMargins margins = node.headerFooterViews;
        return margins == null || margins.hideFooter ? null : margins.footerDivider;
    }

    public float getSectionFooterHeight(CellNode node) {
        CellMargins margins = node.headerFooterViews;
        return margins == null || margins.hideFooter ? 0 : margins.footerMargin;
    }

    public Drawable getItemTopDrawable(CellNode node) {
        ShieldRow row = rowOf(node);
        return row != null && row.visible && row.divider != null ? row.divider.drawable : null;
    }

    public Drawable getItemBottomDrawable(CellNode node) {
        ShieldRow row = rowOf(node);
        return row != null && row.enabled && row.divider != null ? row.divider.drawable : null;
    }

    private static ShieldRow rowOf(CellNode node) {
        return node instanceof CellNode2 ? ((CellNode2) node).row : null;
    }
}
