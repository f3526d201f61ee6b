/*
 * Declares queries for per-cell header and footer dividers, addressed by section and cell index
 * with their drawables and padding rects, and for section header and footer drawables and heights,
 * addressed by section alone.
 */
package com.dianping.agentsdk.sectionrecycler.divider;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface DividerLayoutProvider {
    boolean hasCellHeader(int section, int cell);

    boolean hasCellFooter(int section, int cell);

    Drawable getCellHeaderDrawable(int section, int cell);

    Rect getCellHeaderPadding(int section, int cell);

    Drawable getCellFooterDrawable(int section, int cell);

    Drawable getSectionHeaderDrawable(int section);

    Drawable getSectionFooterDrawable(int section);

    Rect getCellFooterPadding(int section, int cell);

    float getSectionHeaderHeight(int section);

    float getSectionFooterHeight(int section);
}
