package com.dianping.shield.node.useritem;

import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.node.itemcallbacks.lazy.LazyItemCallbacks;

import java.util.ArrayList;

/**
 * A section as the page's code gives it: its rows (or a count and a loader for lazy rows), its
 * header and footer, how it links to its neighbours, and its extra data.
 */
public class SectionItem {
    public ArrayList<RowItem> rowItems;
    public RowItem headerItem;
    public RowItem footerItem;
    public boolean lazyLoad;
    public int rowCount;
    public LazyItemCallbacks lazyLoadCallback;
    public boolean exposeFlag;
    public boolean linkFlag;
    public LinkType.Previous previousLink;
    public LinkType.Next nextLink;
    public LinkType.Previous previousLinkType;
    public LinkType.Next nextLinkType;
    public int headerGapHeight = -1;
    public int footerGapHeight = -1;
    public boolean needsDivider = true;
    public DividerStyle.ShowType dividerShowType;
    public int sectionIndex;
    public Object extraInfo;
    public String extraTag;
    public Object extraPrimary;
    public Object extraSecondary;
    public int extraFlags;
    public int extraLimit;
    public String identifier;
    public int cellCount;
    public boolean limited;

    public SectionItem() {
    }

    public SectionItem(String identifier) {
        this.identifier = identifier;
    }

    public SectionItem addRowItem(RowItem rowItem) {
        if (rowItems == null) {
            rowItems = new ArrayList<>();
        }
        rowItems.add(rowItem);
        return this;
    }
}
