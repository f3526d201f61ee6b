/*
 * Sets the section's previous and next links, preferring the item's own value and falling back to
 * the CellNodeSection's, then copies the item's extra fields onto the section.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.node.cellnode.CellNodeSection;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.SectionItem;

import org.jetbrains.annotations.NotNull;

final public class SectionLinkProcessor extends SectionProcessor {

    @Override
    public final void process(@NotNull SectionItem item, @NotNull ShieldSection section) {
        // link
        if (item.previousLink != null) {
            section.previousLink = item.previousLink;
        } else {
            // When neither the item nor the CellNodeSection has a link, section.previousLink keeps
            // its earlier value rather than being cleared.
            CellNodeSection cellNodeSection = section.cellNodeSection;
            if (cellNodeSection != null && cellNodeSection.previousLink != null) {
                section.previousLink = cellNodeSection.previousLink;
            }
        }
        if (item.nextLink != null) {
            section.nextLink = item.nextLink;
        } else {
            // Same rule for the next link: a missing value on both sides leaves section.nextLink
            // unchanged.
            CellNodeSection cellNodeSection = section.cellNodeSection;
            if (cellNodeSection != null && cellNodeSection.nextLink != null) {
                section.nextLink = cellNodeSection.nextLink;
            }
        }

        // Unlike the links, the extra fields have no fallback, so whatever the item holds replaces
        // the section's value.
        section.extraInfo = item.extraInfo;
        section.extraTag = item.extraTag;
        section.extraPrimary = item.extraPrimary;
        section.extraSecondary = item.extraSecondary;
        section.extraFlags = item.extraFlags;
        section.extraLimit = item.extraLimit;
    }
}
