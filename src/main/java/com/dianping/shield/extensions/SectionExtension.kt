/*
 * Base for section extensions: it makes a plain ShieldSection and names SectionLazyLoadProcessor
 * as its processor, which getProcessor builds on request.
 */
package com.dianping.shield.extensions

import com.dianping.shield.node.cellnode.ShieldSection
import com.dianping.shield.node.processor.CellProcessorBase
import com.dianping.shield.node.processor.impl.section.SectionLazyLoadProcessor

abstract class SectionExtension : ExtensionProvider{

    open fun createSectionNode() : ShieldSection {
        return ShieldSection()
    }

    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        return arrayListOf(SectionLazyLoadProcessor::class.java)
    }

    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        // Subclasses that list other processors call back here, so this branch also serves them;
        // each call returns a fresh instance, and unknown classes give null.
        if (processorClass == SectionLazyLoadProcessor::class.java) {
            return SectionLazyLoadProcessor()
        } else {
            return null
        }
    }
}
