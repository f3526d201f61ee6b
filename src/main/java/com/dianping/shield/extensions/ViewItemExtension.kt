/*
 * Default view item extension that makes a plain CellNode2 and contributes no processors.
 */
package com.dianping.shield.extensions

import com.dianping.shield.node.cellnode.CellNode2
import com.dianping.shield.node.processor.CellProcessorBase

/**
 * 处理ViewItem时使用的扩展，负责创建CellNode2
 */
abstract class ViewItemExtension : ExtensionProvider{

    open fun createCellNode() : CellNode2 {
        return CellNode2()
    }

    override fun getProcessorClasses(): ArrayList<Class<out CellProcessorBase>> {
        return arrayListOf()
    }

    /**
     * With an empty processor list, every class asked for gives null.
     */
    override fun getProcessor(processorClass: Class<out CellProcessorBase>): CellProcessorBase? {
        return null
    }
}
