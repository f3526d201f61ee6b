package com.dianping.shield.node.processor.impl.section;

import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.processor.CellProcessorBase;
import com.dianping.shield.node.useritem.SectionItem;

/**
 * A step that fills a section node from its item. A step overrides process, or processSection
 * when it only adds to the section.
 */
public abstract class SectionProcessor extends CellProcessorBase {

    public void process(SectionItem item, ShieldSection section) {
        processSection(item, section);
    }

    public void processSection(SectionItem item, ShieldSection section) {
    }

    @Override
    public boolean handle(Object... params) {
        if (params.length == 2 && params[0] instanceof SectionItem && params[1] instanceof ShieldSection) {
            process((SectionItem) params[0], (ShieldSection) params[1]);
        }
        return false;
    }

    /**
     * Links two neighbouring sections: the later one joins the earlier unless either refuses.
     */
    public static void link(ShieldSection previous, ShieldSection next) {
        if (next == null) {
            return;
        }
        boolean refused = previous == null
                || next.previousLink == LinkType.Previous.DISABLE_LINK_TO_PREVIOUS
                || previous.nextLink == LinkType.Next.DISABLE_LINK_TO_NEXT;
        next.linkedToPrevious = !refused;
    }
}
