package com.dianping.shield.manager.feature;

import com.dianping.shield.node.cellnode.ShieldSection;

/**
 * What a node feature sees of the page's adapter while its nodes are updated: work to do before
 * and after the update, and each section of the page with its index.
 */
public interface AdapterNotifier {
    void beforeUpdate(Runnable work);

    void forEachSection(SectionVisitor visitor);

    void afterUpdate(Runnable work);

    interface SectionVisitor {
        void visit(int index, ShieldSection section);
    }
}
