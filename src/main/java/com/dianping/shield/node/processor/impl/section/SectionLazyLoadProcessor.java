/*
 * Prepares a section for lazy loading: it picks a loader, sizes the row list with empty slots,
 * resets the loading state and copies the swipe and link flags. An item marked lazyLoad supplies
 * its own rowCount and a LazyItemLoader around its callback; otherwise the rows come from rowItems
 * through a ListLazyLoader.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.cellnode.callback.lazyload.ListLazyLoader;
import com.dianping.shield.node.cellnode.callback.lazyload.LazyItemLoader;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.utils.RangeRemoveableArrayList;

import org.jetbrains.annotations.NotNull;

final public class SectionLazyLoadProcessor extends SectionProcessor {

     @Override
     public final void process(@NotNull SectionItem item, @NotNull ShieldSection section) {
        // Example: a non-lazy item with 5 rowItems gives 5, a lazy item with rowCount 8 gives 8
        // however many rowItems it has, and a non-lazy item with null rowItems gives 0.
        int rowCount = item.lazyLoad ? item.rowCount : (item.rowItems != null ? item.rowItems.size() : 0);
            // The section is flagged lazyLoad in both branches, so SectionRowCountProcessor asks
            // the lazy-load delegate for the count of each row that is not a header or footer.
            section.lazyLoad = true;
            if (item.lazyLoad) {
                if (item.lazyLoadCallback != null) {
                    section.setLazyLoader(new LazyItemLoader(item.lazyLoadCallback, getLazyContext()));
                }
            } else {
                if (item.rowItems != null) {
                    section.setLazyLoader(new ListLazyLoader(item.rowItems, getLazyContext()));
                }
            }
            // An existing row list is kept as it is, so its size is not changed to rowCount.
            if (section.rows == null) {
                // Every slot starts null; e.g. rowCount 3 gives [null, null, null].
                section.rows = new RangeRemoveableArrayList<>(kotlin.collections.ArraysKt.asList(new ShieldRow[rowCount]));
            }
            section.setLoading(false);

            section.setSwipeEnabled(item.exposeFlag);
            section.setLinkEnabled(item.linkFlag);
        }
    }
