/*
 * Keeps process-wide maps from user item classes to row, section and view item extensions, and
 * builds or reuses the matching nodes. Each lookup keys on the exact runtime class of the item, so
 * an item whose class is a subclass of a registered class gets no extension and falls back to the
 * plain node type. The methods that take a row or section first look for a node already mapped to
 * the same item in that container and reset it. They only create a fresh node through the create
 * methods when none is found.
 */
package com.dianping.shield.extensions

import com.dianping.shield.node.cellnode.CellNode2
import com.dianping.shield.node.cellnode.CellNodeSection
import com.dianping.shield.node.cellnode.ShieldRow
import com.dianping.shield.node.cellnode.ShieldSection
import com.dianping.shield.node.useritem.RowItem
import com.dianping.shield.node.useritem.SectionItem
import com.dianping.shield.node.useritem.UserItem2

/*
处理需要使用扩展时的内容：
创建节点时优先使用注册的扩展；
复用时优先从已有节点的映射中取出并重置，没有时再创建
 */
object ExtensionRegistry{

    @JvmField
    internal val rowExtensions = HashMap<Class<out RowItem>, RowExtension>()

    @JvmField
    internal val sectionExtensions = HashMap<Class<out SectionItem>, SectionExtension>()

    @JvmField
    internal val viewItemExtensions = HashMap<Class<out UserItem2>, ViewItemExtension>()

    @JvmStatic
    fun registerRowExtension(clazz: Class<out RowItem>, extension: RowExtension) {
        // Registering the same class twice replaces the earlier extension, so the map keeps one
        // extension per class.
        rowExtensions[clazz] = extension
    }

    @JvmStatic
    fun getRowExtension(clazz: Class<out RowItem>) : RowExtension? {
        return rowExtensions[clazz]
    }

    @JvmStatic
    fun createRow(rowItem: RowItem) : ShieldRow {
        val rowExtension = rowExtensions[rowItem::class.java]
        val shieldRow = rowExtension?.createRowNode()?:ShieldRow()
        return shieldRow
    }

    @JvmStatic
    fun getRowCount(rowItem: RowItem) : Int {
        // The extension's count wins; without an extension the row's item list size is used, and a
        // null list gives 0. For example, three items and no extension give 3.
        val rowCount = rowExtensions[rowItem::class.java]?.getRowCount(rowItem)?:rowItem.items?.size?:0
        return rowCount
    }

    @JvmStatic
    fun getViewItemExtension(viewItem: Class<out UserItem2>) : ViewItemExtension? {
        return viewItemExtensions[viewItem]
    }

    @JvmStatic
    fun createCellNode(viewItem: UserItem2) : CellNode2 {
        val viewItemExtension = viewItemExtensions[viewItem::class.java]
        val cellNode = viewItemExtension?.createCellNode()?:CellNode2()
        return cellNode
    }

    @JvmStatic
    fun getCellNode(viewItem: UserItem2, shieldRow: ShieldRow) : CellNode2 {
        // The itemMap lookup is by the user item itself, so passing the same item again returns
        // the same node instance after reset rather than a new one.
        val cellNode = shieldRow.itemMap?.get(viewItem)?.also {
            it.reset()
        }?:createCellNode(viewItem)
        return cellNode
    }

    @JvmStatic
    fun registerSectionExtension(clazz: Class<out SectionItem>, extension: SectionExtension) {
        sectionExtensions[clazz] = extension
    }

    @JvmStatic
    fun getSectionExtension(clazz: Class<out SectionItem>) : SectionExtension? {
        return sectionExtensions[clazz]
    }

    @JvmStatic
    fun createSection(sectionItem: SectionItem) : ShieldSection {
        val sectionExtension = sectionExtensions[sectionItem::class.java]
        val shieldSection = sectionExtension?.createSectionNode()?:ShieldSection()
        return shieldSection
    }

    @JvmStatic
    fun getCellNode(viewItem: UserItem2, section: CellNodeSection) : CellNode2 {
        val cellNode = section.itemMap?.get(viewItem)?.also { it.reset() }?:createCellNode(viewItem)
        return cellNode
    }

    @JvmStatic
    fun getSectionNode(sectionItem: SectionItem, section: CellNodeSection) : ShieldSection {
        val sectionNode = section.sectionMap?.get(sectionItem)?.also { it.reset() }?:createSection(sectionItem)
        return sectionNode
    }

    @JvmStatic
    fun getRow(rowItem: RowItem, section: ShieldSection) : ShieldRow {
        val row = section.rowMap?.get(rowItem)?.also { it.reset() }?:createRow(rowItem)
        return row
    }
}
