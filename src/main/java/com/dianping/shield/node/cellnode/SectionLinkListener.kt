/*
 * Keeps neighbouring sections in the observed section list chained together by passing pairs of
 * sections to SectionProcessor.link. Insertions, range insertions and replacements all hand the
 * changed range to linkInsertedSections, which skips empty sections on both sides. Removal links
 * the section just before the gap to the section now at the removed index. Change and clear
 * notifications do nothing.
 */
package com.dianping.shield.node.cellnode

import com.dianping.shield.node.processor.impl.section.SectionProcessor
import com.dianping.shield.utils.ObservableArrayList
import com.dianping.shield.utils.ObservableList

/**
 * 监听section列表的变化，把相邻的section重新链接起来
 */
class SectionLinkListener : ObservableList.ObservableListListener<ObservableArrayList<ShieldSection>>() {

    override fun onChanged(sender: ObservableArrayList<ShieldSection>) {
    }

    override fun onItemsInserted(sender: ObservableArrayList<ShieldSection>, index: Int, count: Int, items: MutableList<out Any>?) {

        linkInsertedSections(sender, index, count)
    }

    override fun onItemRangeInserted(sender: ObservableArrayList<ShieldSection>, index: Int, count: Int) {

        linkInsertedSections(sender, index, count)
    }

    override fun onCleared(sender: ObservableArrayList<ShieldSection>) {
    }

    override fun onItemsRemoved(sender: ObservableArrayList<ShieldSection>, index: Int, count: Int, items: MutableList<out Any>?) {

        val list = sender
        var forwardSection: ShieldSection? = null
        // After removal, index points at the section that followed the removed block;
        // forwardSection stays null when the block started at position 0.
        if (index > 0) {
            forwardSection = list[index - 1]
        }
        // If the removed block was at the tail, nothing is linked: removing 2 sections at index 3
        // from 5 leaves size 3, and 3 < 3 fails.
        if (index < list.size) {
            val nextSection: ShieldSection = list[index]
            SectionProcessor.link(forwardSection, nextSection)
        }
    }

    override fun onItemsReplaced(sender: ObservableArrayList<ShieldSection>, index: Int, count: Int, items: MutableList<out Any>?) {

        linkInsertedSections(sender, index, count)

    }

    fun linkInsertedSections(list: ObservableArrayList<ShieldSection>, index: Int, count: Int) {
        // 向前查找最近一个非空的section
        var forwardSection: ShieldSection? = null
        if (index > 0) {
            // Scans index-1 down to 0 and stops at the first section with items; if none has
            // items, the first link gets a null predecessor.
            for (i in 1..index) {
                if (list[index - i].itemCount > 0) {
                    forwardSection = list[index - i]
                    break
                }
            }
        }

        // Only non-empty sections in the range are chained, and forwardSection advances each time.
        // Example: with the range 2..3, section 2 empty, section 3 non-empty and section 1
        // non-empty, the call is link(s1, s3).
        for (i in index until (index + count)) {
            if (list[i].itemCount > 0) {
                val insertedSection: ShieldSection = list[i]
                SectionProcessor.link(forwardSection, insertedSection)
                forwardSection = insertedSection
            }

        }

        // The nearest non-empty section after the range is linked; empty sections before it are
        // skipped.
        for (i in (index + count) until list.size) {
            val nextSection: ShieldSection = list[i]
            if (nextSection.itemCount > 0) {
                SectionProcessor.link(forwardSection, nextSection)
                break
            }

        }
    }

}
