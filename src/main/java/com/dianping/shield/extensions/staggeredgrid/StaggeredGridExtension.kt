/*
 * Section extension for staggered grid groups: it builds StaggeredGridSection nodes and names both
 * StaggeredGridProcessor and the base lazy load processor. It builds the first itself and leaves
 * the second to the base.
 */
package com.dianping.shield.extensions.staggeredgrid

import com.dianping.shield.extensions.SectionExtension
import com.dianping.shield.node.cellnode.ShieldSection
import com.dianping.shield.node.processor.CellProcessorBase
import com.dianping.shield.node.processor.impl.section.SectionLazyLoadProcessor

class StaggeredGridExtension : SectionExtension(){
    override fun createSectionNode(): ShieldSection {
        // StaggeredGridProcessor acts only on a StaggeredGridSection, so it needs this node type
        // to copy any settings.
        return StaggeredGridSection()
    }

    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        return arrayListOf(StaggeredGridProcessor::class.java, SectionLazyLoadProcessor::class.java)
    }

    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        if (processorClass == StaggeredGridProcessor::class.java) {
            return StaggeredGridProcessor()
        } else {
            return super.getProcessor(processorClass)
        }
    }

}
