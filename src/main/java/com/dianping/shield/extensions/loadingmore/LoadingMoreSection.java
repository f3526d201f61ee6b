/*
 * Turns a LoadingMoreItem into section rows. When the item has a loading view, the view is wrapped
 * in a divider-less RowItem, added to the item and turned into a row through ExtensionRegistry.
 * The row is typed LOADING_MORE, identified by the item's text, given an empty cell list, filled
 * by the row processor and set as the section's only header row.
 */
package com.dianping.shield.extensions.loadingmore;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.extensions.ExtensionRegistry;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.processor.impl.section.SectionProcessor;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.node.useritem.UserItem2;
import com.dianping.shield.utils.RangeRemoveableArrayList;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class LoadingMoreSection extends SectionProcessor {
    @Override
    public final void processSection(@NotNull SectionItem item, @NotNull ShieldSection section) {
        // Any other section item type, and a LoadingMoreItem without a view, leave the section
        // unchanged.
        if (item instanceof LoadingMoreItem) {
            LoadingMoreItem loadingMoreItem = (LoadingMoreItem) item;
            UserItem2 loadingMoreView = loadingMoreItem.getLoadingView();
            if (loadingMoreView != null) {
                RowItem rowItem = new RowItem();
                rowItem.showCellTopDivider = false;
                rowItem.showCellBottomDivider = false;
                rowItem.addViewItem(loadingMoreView);

                //获取对应的sectionRow
                item.addRowItem(rowItem);
                ExtensionRegistry extensionRegistry = ExtensionRegistry.INSTANCE;
                ShieldRow sectionRow = ExtensionRegistry.createRow(rowItem);

                sectionRow.section = section;
                sectionRow.cellType = CellType.LOADING_MORE;
                // The item's text becomes the row identifier, which is an empty string by default.
                sectionRow.identifier = loadingMoreItem.getText();

                // 获取row绑定的cell数，并初始化cells数组
                sectionRow.cells = new ArrayList<>(kotlin.collections.ArraysKt.asList(new CellNode2[ExtensionRegistry.getRowCount(rowItem)]));

                // The cell list must exist before processRow, which fills it; it starts as
                // getRowCount null entries, so a count of 1 gives [null].
                this.getRowProcessor().processRow(rowItem, sectionRow);
                (section.headerRows = new RangeRemoveableArrayList<>()).add(sectionRow);
            }
        }
    }
}
