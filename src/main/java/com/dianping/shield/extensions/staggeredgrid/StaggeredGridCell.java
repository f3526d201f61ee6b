/*
 * Row item type for staggered grid cells; initializing the class registers StaggeredGridFactory as
 * its row extension with ExtensionRegistry.
 */
package com.dianping.shield.extensions.staggeredgrid;

import com.dianping.shield.extensions.ExtensionRegistry;
import com.dianping.shield.node.useritem.RowItem;

public final class StaggeredGridCell extends RowItem {
    static {
        ExtensionRegistry extensionRegistry = ExtensionRegistry.INSTANCE;
        ExtensionRegistry.registerRowExtension(StaggeredGridCell.class, new StaggeredGridFactory());
    }
}
