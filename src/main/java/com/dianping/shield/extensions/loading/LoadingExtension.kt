/*
 * Section extension whose only listed processor is LoadingSection, and whose section node is a
 * plain ShieldSection like the base.
 */
package com.dianping.shield.extensions.loading

import com.dianping.shield.extensions.SectionExtension
import com.dianping.shield.node.cellnode.ShieldSection
import com.dianping.shield.node.processor.CellProcessorBase

class LoadingExtension : SectionExtension(){
    override fun createSectionNode(): ShieldSection {
        return ShieldSection()
    }

    /**
     * This list replaces the base list, so SectionLazyLoadProcessor is no longer named, though
     * getProcessor still builds it through super when asked.
     */
    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        return arrayListOf(LoadingSection::class.java)
    }

    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        if (processorClass == LoadingSection::class.java) {
            return LoadingSection()
        } else {
            return super.getProcessor(processorClass)
        }
    }

}
