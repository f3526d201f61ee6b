/*
 * Adds a SectionExposeCallback for this section to its expose callbacks, but only when the
 * section's CellNodeSection has an expose manager. The list is created on first use and earlier
 * entries stay in place.
 */
package com.dianping.shield.node.processor.impl.section;

import com.dianping.shield.node.cellnode.CellNodeSection;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.SectionItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

final public class SectionExposeProcessor extends SectionProcessor {

    @Override
    public final void process(@NotNull SectionItem item, @NotNull ShieldSection section) {
        CellNodeSection cellNodeSection = section.cellNodeSection;
        if (cellNodeSection != null && cellNodeSection.exposeManager != null) {
            // A null list is replaced by an empty one so the add below always has a target.
            if (section.exposeCallbacks == null) {
                section.exposeCallbacks = new ArrayList<>();
            }
            ArrayList exposeCallbacks = section.exposeCallbacks;
            if (exposeCallbacks != null) {
                exposeCallbacks.add(new SectionExposeCallback(section));
            }
        }
    }
}
