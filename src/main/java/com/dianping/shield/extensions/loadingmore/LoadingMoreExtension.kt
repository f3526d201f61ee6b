/*
 * Section extension that lists LoadingMoreSection as its single processor and builds the same
 * plain ShieldSection as the base.
 */
package com.dianping.shield.extensions.loadingmore

import com.dianping.shield.extensions.SectionExtension
import com.dianping.shield.node.cellnode.ShieldSection
import com.dianping.shield.node.processor.CellProcessorBase

class LoadingMoreExtension : SectionExtension(){
    override fun createSectionNode(): ShieldSection {
        return ShieldSection()
    }

    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        return arrayListOf(LoadingMoreSection::class.java)
    }

    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        // Only LoadingMoreSection is built here; any other class, including
        // SectionLazyLoadProcessor, is passed to the base, which returns a fresh lazy load
        // processor or null.
        if (processorClass == LoadingMoreSection::class.java) {
            return LoadingMoreSection()
        } else {
            return super.getProcessor(processorClass)
        }
    }

}
