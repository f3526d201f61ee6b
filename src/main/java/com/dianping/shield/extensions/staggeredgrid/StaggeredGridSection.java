/*
 * Section node holding a staggered grid's layout values, with read-only getters. reset restores
 * the defaults after the superclass reset: span count 2, with all padding and spacing at 0.
 */
package com.dianping.shield.extensions.staggeredgrid;

import com.dianping.shield.node.cellnode.ShieldSection;

public final class StaggeredGridSection extends ShieldSection {

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int spacing;
    public int lineSpacing;
    public int spanCount = 2;
    public int lastSpacing;

    public final int getSpacing() {
        return this.spacing;
    }

    public final int getSpanCount() {
        return this.spanCount;
    }

    public final int getLastSpacing() {
        return this.lastSpacing;
    }

    public final int getPaddingRight() {
        return this.paddingRight;
    }

    public final int getPaddingBottom() {
        return this.paddingBottom;
    }

    public final int getLineSpacing() {
        return this.lineSpacing;
    }

    public final int getPaddingLeft() {
        return this.paddingLeft;
    }

    public final int getPaddingTop() {
        return this.paddingTop;
    }

    @Override
    public final void reset() {
        // The superclass state is cleared before the grid fields are restored, so a reused section
        // starts from the same values as a new one.
        super.reset();
        this.spanCount = 2;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.spacing = 0;
        this.lineSpacing = 0;
        this.lastSpacing = 0;
    }
}
