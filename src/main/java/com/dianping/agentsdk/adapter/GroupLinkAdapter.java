/*
 * Adjusts the link types that tie neighbouring sections together, using the group position that
 * the shared linkManager reports for this adapter. Each method scans the section indexes on one
 * side for any with a cell count above zero. Only when all of them are empty does it consult
 * isTailOfGroup or isHeadOfGroup; otherwise it returns the superclass's link type.
 */
package com.dianping.agentsdk.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.framework.LinkType;
import com.dianping.agentsdk.manager.SectionItemList;
import com.dianping.agentsdk.sectionrecycler.section.SectionHost;

public final class GroupLinkAdapter extends DelegatingSectionAdapter {

    public SectionItemList linkManager;

    public GroupLinkAdapter(@NonNull Context context, SectionHost sectionHost, @NonNull SectionItemList linkManager) {
        super(context, sectionHost, null);
        this.linkManager = linkManager;
    }

    @Override
    public final LinkType.Next getNextLinkType(int sectionIndex) {
        LinkType.Next nextLink = super.getNextLinkType(sectionIndex);

        boolean isEmpty = true;
        // Bounded by getExtraInfoCount(); for the last index the loop runs zero times, leaving
        // isEmpty true.
        for (int index = sectionIndex + 1; index < getExtraInfoCount(); index++) {
            if (getCellCount(index) > 0) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty && linkManager.isTailOfGroup(this) &&
                nextLink != LinkType.Next.LINK_UNSAFE_BETWEEN_GROUP) {
            return LinkType.Next.DISABLE_LINK_TO_NEXT;
        }

        return nextLink;
    }

    @Override
    public final LinkType.Previous getPreviousLinkType(int sectionIndex) {
        boolean isEmpty = true;
        // At section 0 the loop never runs, so isEmpty is true.
        for (int index = sectionIndex - 1; index >= 0; index--) {
            if (getCellCount(index) > 0) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty) {
            if (linkManager.isHeadOfGroup(this)) {
                return LinkType.Previous.DISABLE_LINK_TO_PREVIOUS;
            } else if (super.getPreviousLinkType(sectionIndex) == LinkType.Previous.DISABLE_LINK_TO_PREVIOUS ||
                    super.getPreviousLinkType(sectionIndex) == LinkType.Previous.DEFAULT) {
                return super.getPreviousLinkType(sectionIndex);
            }

            // Any other superclass answer is replaced by LINK_TO_PREVIOUS when the adapter is not
            // the group head.
            return LinkType.Previous.LINK_TO_PREVIOUS;
        }

        return super.getPreviousLinkType(sectionIndex);
    }


}
