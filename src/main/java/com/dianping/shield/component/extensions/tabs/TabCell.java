/*
 * Row state for a tab strip. TabRowProcessor fills it from a TabItem and stores sizes in pixels,
 * along with the selected index and indexes, styling, an optional header item and diff data. reset
 * returns layout and style fields to their defaults so the cell can be reused.
 */
package com.dianping.shield.component.extensions.tabs;

import com.dianping.picassomodule.widget.tab.TabMarker;
import com.dianping.picassomodule.widget.tab.TabOptions;
import com.dianping.picassomodule.widget.tab.TabStyle;
import com.dianping.shield.component.extensions.common.ExtensionCell;
import com.dianping.shield.dynamic.diff.extra.DiffExtra;
import com.dianping.shield.node.useritem.ViewItem;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class TabCell extends ExtensionCell {
    @JvmField
    @Nullable
    public TabOptions tabOptions;

    @JvmField
    @Nullable
    public DiffExtra diffExtra;

    @JvmField
    @Nullable
    public Object diffHelper;

    @JvmField
    public int paddingTop;

    @JvmField
    public int paddingBottom;

    @JvmField
    public int startMargin;

    @JvmField
    public int endMargin;

    @JvmField
    public int selectedIndex;

    @JvmField
    public int tabHeight = 45;

    @JvmField
    @Nullable
    public TabStyle tabStyle;

    @JvmField
    @Nullable
    public ViewItem headerItem;

    @JvmField
    @Nullable
    public TabMarker tabMarker;

    @JvmField
    @Nullable
    public List<Integer> selectedIndexes;

    @Override
    public final void reset() {
        super.reset();
        // reset leaves tabOptions, diffExtra, diffHelper, tabMarker and selectedIndexes untouched,
        // so they keep their last values until the processor overwrites them.
        selectedIndex = 0;
        startMargin = 0;
        endMargin = 0;
        paddingTop = 0;
        paddingBottom = 0;
        tabHeight = 45;
        lineHeight = 45;
        tabStyle = null;
        headerItem = null;
    }


    /**
     * Although declared after reset, lineHeight still starts at 45, and reset restores it to 45
     * along with tabHeight.
     */
    @JvmField
    public int lineHeight = 45;
}
