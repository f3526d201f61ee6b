/*
 * Copies a TabItem's settings onto a TabCell, converting dp sizes to pixels with the processor's
 * context; any other item or row type is ignored. When the item has a style, the cell gets a
 * freshly built TabStyle. Then margins, paddings, span, heights, divider, tab options, diff data
 * and selection are copied. The selection is pushed into the tab options, and the row gets its
 * identifier, callbacks and extra data.
 */
package com.dianping.shield.component.extensions.tabs;

import com.dianping.agentsdk.framework.DisplayUtils;
import com.dianping.picassomodule.widget.tab.TabOptions;
import com.dianping.picassomodule.widget.tab.TabStyle;
import com.dianping.shield.component.extensions.common.ExtraData;
import com.dianping.shield.component.extensions.common.ExtensionRow;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.processor.impl.row.RowItemProcessor;
import com.dianping.shield.node.useritem.RowItem;

import org.jetbrains.annotations.NotNull;

public final class TabRowProcessor extends RowItemProcessor {
    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        // Both checks must pass, so a TabItem paired with a row that is not a TabCell, or the
        // reverse, is left unchanged.
        if (item instanceof TabItem && row instanceof TabCell) {
            TabCell tabCell = (TabCell)row;
            TabItem tabItem = (TabItem)item;
            TabStyle newStyle = tabItem.tabStyle;
            if (newStyle != null) {
                // The cell gets a new TabStyle instead of the item's object, so the item's style
                // is never shared. A null item style skips this block and leaves whatever style
                // the cell already had.
                TabStyle tabStyle = tabCell.tabStyle = new TabStyle();
                // -1 marks an unset text height or width, which keeps the new style's default
                // instead of converting it. Any other value, such as 14, is treated as dp and
                // converted to pixels.
                if (newStyle.textHeight != -1) {
                    tabStyle.textHeight = DisplayUtils.dp2px(this.getContext(), newStyle.textHeight);
                }

                if (newStyle.textWidth != -1) {
                    TabStyle cellStyle = tabCell.tabStyle;
                    if (cellStyle != null) {
                        cellStyle.textWidth = DisplayUtils.dp2px(this.getContext(), newStyle.textWidth);
                    }
                }

                // The remaining fields are copied whatever their value: padding is converted to
                // pixels, while text, bold, background, hidden, visible and weight are copied
                // unchanged.
                TabStyle cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.text = newStyle.text;
                }

                cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.bold = newStyle.bold;
                }

                cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.background = newStyle.background;
                }

                cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.hidden = newStyle.hidden;
                }

                cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.visible = newStyle.visible;
                }

                cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.padding = DisplayUtils.dp2px(this.getContext(), newStyle.padding);
                }

                cellStyle = tabCell.tabStyle;
                if (cellStyle != null) {
                    cellStyle.weight = newStyle.weight;
                }
            }

            tabCell.headerItem = tabItem.headerItem;

            // Vertical padding and margins are always set to zero, so only horizontal margins,
            // horizontal padding and span settings come from the item.
            tabCell.paddingBottom = DisplayUtils.dp2px(this.getContext(), 0.0F);
            tabCell.startMargin = DisplayUtils.dp2px(this.getContext(), tabItem.startMargin);
            tabCell.endMargin = DisplayUtils.dp2px(this.getContext(), tabItem.endMargin);
            tabCell.paddingTop = DisplayUtils.dp2px(this.getContext(), 0.0F);
            tabCell.marginTop = DisplayUtils.dp2px(this.getContext(), 0.0F);
            tabCell.marginBottom = DisplayUtils.dp2px(this.getContext(), 0.0F);
            tabCell.paddingLeft = DisplayUtils.dp2px(this.getContext(), tabItem.paddingLeft);
            tabCell.paddingRight = DisplayUtils.dp2px(this.getContext(), tabItem.paddingRight);
            tabCell.spanCount = tabItem.spanCount;
            tabCell.spanWidth = tabItem.spanWidth;

            tabCell.tabHeight = DisplayUtils.dp2px(this.getContext(), tabItem.tabHeight);
            // lineHeight gets the same converted tab height as tabHeight; with the item default of
            // 45, both hold the pixel size of 45 dp.
            tabCell.lineHeight = DisplayUtils.dp2px(this.getContext(), tabItem.tabHeight + 0 + 0 + 0 + 0);
            // tabMarker is cleared on every pass and never taken from the item.
            tabCell.tabMarker = null;

            tabCell.divider = item.divider;
            tabCell.tabOptions = tabItem.tabWidget;
            tabCell.diffExtra = tabItem.diffExtra;
            tabCell.diffHelper = tabItem.diffHelper;

            tabCell.selectedIndex = tabItem.selectedIndex;
            // The cell keeps a reference to the item's indexes list, so the cell and the item see
            // the same list.
            tabCell.selectedIndexes = tabItem.indexes;
            TabOptions options = tabCell.tabOptions;
            if (options != null) {
                // This must follow the tabOptions assignment above; when the item's tabWidget is
                // null, no selection is pushed.
                options.setSelectedIndexes(tabCell.selectedIndexes);
            }

            tabCell.setIdentifier(item.identifier);
            // New callbacks and a new ExtraData replace any from an earlier pass, and ExtraData
            // wraps this same row as an ExtensionRow.
            tabCell.callbacks = new TabCellCallbacks();
            tabCell.setExtraData(new ExtraData((ExtensionRow)row));
        }
    }
}
