/*
 * Tab configuration supplied by the caller, with sizes in dp, which TabRowProcessor converts into
 * a TabCell. Loading the class registers a TabCellExtension for TabItem with ExtensionRegistry, so
 * the extension is registered before any TabItem is used.
 */
package com.dianping.shield.component.extensions.tabs;

import com.alipay.sdk.deviceid.g;
import com.dianping.picassomodule.widget.tab.TabOptions;
import com.dianping.picassomodule.widget.tab.TabStyle;
import com.dianping.shield.component.extensions.common.ExtensionItem;
import com.dianping.shield.dynamic.diff.extra.DiffExtra;
import com.dianping.shield.dynamic.diff.extra.DynamicExtraData;
import com.dianping.shield.dynamic.items.viewitems.DynamicViewItem;
import com.dianping.shield.extensions.ExtensionRegistry;

import java.util.ArrayList;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public class TabItem extends ExtensionItem {
    static {
        ExtensionRegistry registry = ExtensionRegistry.registry;
        // A static initializer runs once per class load, so registration happens once, before the
        // first TabItem is built.
        ExtensionRegistry.register(TabItem.class, new TabCellExtension());
    }

    @JvmField
    public int selectedIndex;

    @JvmField
    public int startMargin;

    @JvmField
    public int endMargin;

    @JvmField
    public int tabHeight = 45;

    /**
     * minWidth, maxWidth and columnCount default to -1, and reset does not restore them.
     */
    @JvmField
    public int minWidth = -1;

    @JvmField
    public int maxWidth = -1;

    @JvmField
    @Nullable
    public TabStyle tabStyle;

    @JvmField
    @Nullable
    public DynamicViewItem headerItem;

    @JvmField
    @Nullable
    public TabOptions tabWidget;

    @JvmField
    @Nullable
    public DiffExtra diffExtra;

    @JvmField
    @Nullable
    public DynamicExtraData diffHelper;

    @JvmField
    @Nullable
    public g storageConfig;

    /**
     * TabRowProcessor hands this list to the cell as selectedIndexes and then to the cell's tab
     * options.
     */
    @JvmField
    @Nullable
    public ArrayList indexes;

    @JvmField
    public int columnCount = -1;

    @Override
    public final void reset() {
        super.reset();
        // reset restores default selection, margins and height and clears the style, header,
        // widget and diff helper, while diffExtra, indexes, storageConfig, minWidth, maxWidth and
        // columnCount keep their values.
        selectedIndex = 0;
        startMargin = 0;
        endMargin = 0;
        tabHeight = 45;
        tabStyle = null;
        headerItem = null;
        tabWidget = null;
        diffHelper = null;
    }
}
