/*
 * Supplies SectionDividerDecoration with everything it lays out and paints: drawables, gap
 * heights, paddings, inside-or-outside flags and the cell node. The decoration passes an adapter
 * position to every method, including those whose parameter is named section, and that position
 * can be negative.
 */
package com.dianping.agentsdk.sectionrecycler.divider;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dianping.shield.node.cellnode.CellNode;

/**
 * An interface to provide information {@link SectionDividerDecoration}'s needed
 *
 */
public interface DividerProvider {
    /**
     * 获取Cell顶部分割线的Drawable
     */
    Drawable getItemTopDrawable(int section);

    /**
     * 获取Cell底部分割线的Drawable
     */
    Drawable getItemBottomDrawable(int section);

    /**
     * 获取Section头部间隔的Drawable
     */
    Drawable getSectionHeaderDrawable(int section);

    /**
     * 获取Section尾部间隔的Drawable
     */
    Drawable getSectionFooterDrawable(int section);

    /**
     * 获取Section头部间隔的高度
     */
    float getSectionHeaderHeight(int section);

    /**
     * 获取Section尾部间隔的高度
     */
    float getSectionFooterHeight(int section);

    Rect getTopDividerPadding(int position);

    Rect getBottomDividerPadding(int position);

    /**
     * True places the top divider above the cell and makes getItemOffsets reserve its intrinsic
     * height; false paints it over the top of the cell.
     */
    boolean isTopDividerOutside(int position);

    boolean isBottomDividerOutside(int position);

    CellNode getCellNode(int index);
}
