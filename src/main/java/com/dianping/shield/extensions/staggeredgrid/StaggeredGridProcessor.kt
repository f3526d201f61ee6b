/*
 * Copies a staggered grid group's layout, spacing, header and footer settings onto its section
 * node and turns off the section's loading flag. It then prepares the group for lazy loading by
 * sizing its cell list and installing StaggeredGridLazyCallbacks.
 */
package com.dianping.shield.extensions.staggeredgrid

import com.dianping.shield.node.cellnode.ShieldSection
import com.dianping.shield.node.processor.impl.section.SectionProcessor
import com.dianping.shield.node.useritem.SectionItem

class StaggeredGridProcessor : SectionProcessor() {
    override fun process(sectionItem: SectionItem, section: ShieldSection) {
        // Any other pair of item and section types leaves both untouched.
        if (sectionItem is StaggeredGridGroup && section is StaggeredGridSection) {
            section.apply {
                spanCount = sectionItem.spanCount
                paddingLeft = sectionItem.paddingLeft
                paddingTop = sectionItem.paddingTop
                paddingRight = sectionItem.paddingRight
                paddingBottom = sectionItem.paddingBottom
            }

            section.dividerShowType = sectionItem.dividerShowType
            section.spacing = sectionItem.spacing
            section.lineSpacing = sectionItem.lineSpacing
            section.lastSpacing = sectionItem.lastSpacing
            section.lastLineSpacing = sectionItem.lineSpacing

            section.loadingEnabled = false
            section.headerItem = sectionItem.headerItem
            section.footerItem = sectionItem.footerItem

            sectionItem.apply {
                // With an empty item list, the cell count, cell list, limited flag and callback
                // are not touched.
                if (sectionItem.itemList.size > 0) {
                    cellCount = sectionItem.itemList.size
                    // pad the cell list with empty slots up to the cell count
                    if (cellCount > (cellItems?.let { it.size } ?: 0)) {
                        if (cellItems == null) {
                            cellItems = ArrayList(arrayOfNulls<StaggeredGridCell>(cellCount).asList())
                        } else {
                            // For example, five items and a cell list of two add three null slots;
                            // a list longer than the count is not trimmed.
                            cellItems?.addAll(arrayOfNulls<StaggeredGridCell>(cellCount - (cellItems?.size ?: 0)).asList())
                        }
                    }
                    limited = true
                    // The callback gets the group itself and is built fresh on each process call.
                    lazyLoadCallback = StaggeredGridLazyCallbacks(this)
                }
            }


        }
    }
}
