/*
 * Holds one row of a section: its cells, display settings and appearance callbacks. As an
 * ExposeCell it forwards appearance and expose events to exposeCallbacks and dispatchCallbacks.
 * Cells are read through getCell, which falls back to lazyLoadCallback for missing slots. Position
 * data is built once into cellPositionCache, and each read refreshes only its rowInfo. Equality
 * and hashing rest only on rowItem.
 */
package com.dianping.shield.node.cellnode

import com.dianping.agentsdk.framework.AutoExposeViewType
import com.dianping.shield.entity.CellType
import com.dianping.shield.entity.SectionRowInfo
import com.dianping.shield.expose.AppearanceTracker
import com.dianping.shield.expose.ExposeCell
import com.dianping.shield.node.adapter.status.AdapterStatus
import com.dianping.shield.node.cellnode.callback.lazyload.LazyLoadCallback
import com.dianping.shield.node.useritem.BottomInfo
import com.dianping.shield.node.useritem.DividerStyle
import com.dianping.shield.node.useritem.ItemHolder
import com.dianping.shield.node.useritem.RowItem
import com.dianping.shield.node.useritem.TopInfo
import com.dianping.shield.node.useritem.UserItem
import com.dianping.shield.node.useritem.UserItem2

/**
 * 行
 */
open class ShieldRow : ExposeCell<CellNode2> {

    /**
     * Must be set before equals, hashCode or sectionRowInfo run, since each of them reads it.
     */
    lateinit var rowItem: RowItem

    //持有的cell列表
    @JvmField
    var cells: ArrayList<CellNode2>? = null

    @JvmField
    var section: ShieldSection? = null

    @JvmField
    var divider: DividerStyle? = null

    @JvmField
    var cardConfig: CardConfigInfo? = null

    @JvmField
    var identifier: String? = null

    var limited: Boolean = false

    var lazyLoadCallback: LazyLoadCallback? = null

    var topInfo: TopInfo? = null

    var bottomInfo: BottomInfo? = null

    @JvmField
    var cellInfo: ItemHolder? = null

    var exposeViewType: AutoExposeViewType.Type? = null

    var statusInfo: AdapterStatus? = null

    @JvmField
    var cellHeaderInfo: CellNodeSubclass? = null

    var extras: ArrayList<Any>? = null

    var cellItems: ArrayList<UserItem>? = null
    var itemMap: HashMap<UserItem2, CellNode2>? = null

    @JvmField
    var dispatchCallbacks: ArrayList<DispatchCallback<ShieldRow>>? = null

    @JvmField
    var exposeCallbacks: ArrayList<AppearanceCallback<ShieldRow>>? = null

    @JvmField
    var exposeManager: AppearanceTracker<CellNode2> = AppearanceTracker<CellNode2>(this)

    private var cellPositionCache: CellNode? = null

    @JvmField
    var visible = true

    @JvmField
    var enabled = true

    @JvmField
    var cellType: CellType = CellType.NORMAL

    /**
     * Clears the row for reuse. The callback lists are emptied in place rather than nulled.
     * rowItem, extras, itemMap, statusInfo, cellHeaderInfo and exposeManager keep their values.
     */
    open fun reset() {
        this.section = null
        this.cells = null
        this.visible = true
        this.enabled = true
        this.divider = null
        this.cardConfig = null
        this.cellType = CellType.NORMAL
        this.identifier = null
        this.limited = false
        this.lazyLoadCallback = null
        this.topInfo = null
        this.bottomInfo = null
        this.cellInfo = null
        this.cellItems = null
        exposeCallbacks?.clear()
        dispatchCallbacks?.clear()
        this.exposeViewType = null
        cellPositionCache = null
    }

    /**
     * Visible events go to onAppearAppearance and invisible ones to onDisappearAppearance; any
     * other event, or null, is ignored. The change is cast unchecked to the ShieldRow form.
     */
    final override fun onAppearanceChanged(event: AppearanceEvent?, change: AppearanceChange<ExposeCell<CellNode2>>) {
        exposeCallbacks?.forEach {
            when (event) {
                AppearanceEvent.ExposeVisible, AppearanceEvent.SectionVisible -> it.onAppearAppearance(event, change as AppearanceChange<ShieldRow>)
                AppearanceEvent.ExposeInvisible, AppearanceEvent.SectionInvisible -> it.onDisappearAppearance(event, change as AppearanceChange<ShieldRow>)
                else -> {}
            }
        }
    }

    final override fun onExpose(change: AppearanceChange<ExposeCell<CellNode2>>) {
        dispatchCallbacks?.forEach {
            it.dispatch(change as AppearanceChange<ShieldRow>)
        }
    }

    /**
     * 行在section内的索引，header为-1，footer为-2，不在section内时基于-3计算
     */
    val rowIndex: Int
        get() = when (this.cellType) {
            CellType.HEADER -> -1
            CellType.FOOTER -> -2
            else -> {
                // With a header, rows holds the header first, so position 2 gives row index 1.
                // With no section the result is -3. A row missing from a section that has a header
                // gives -1 - 1 = -2.
                val index = this.section?.rows?.indexOf(this) ?: -3
                if (section?.hasHeader == true) {
                    index - 1
                } else {
                    index
                }
            }
        }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ShieldRow

        if (rowItem != other.rowItem) return false

        return true
    }

    final override fun hashCode(): Int {
        return rowItem.hashCode()
    }

    fun getCell(index: Int): CellNode2? {
        // When limited, an index at or past the end of cells gives null without a lookup. If cells
        // is null, every non-negative index counts as past the end. A null result sends the
        // request to lazyLoadCallback.
        var cell: CellNode2? = if (limited && index >= (cells?.size
                        ?: -1)) null else cells?.get(index)
        if (cell == null) {
            // A lazily loaded cell is written back into cells so later calls for that index reuse
            // it; with cells null or the index past its end it is returned but not stored.
            cell = lazyLoadCallback?.load(index, this)
            if (cell != null && index < (cells?.size ?: 0)) {
                cells?.set(index, cell)
            }
        }
        return cell
    }

    open val sectionRowInfo: SectionRowInfo
        get() {
            val rowInfo = SectionRowInfo()
            rowInfo.sectionIndex = this.section?.sectionItem?.sectionIndex ?: -1
            // A null rowIndex on rowItem gives -3; a row without a section gives sectionIndex -1.
            rowInfo.rowIndex = this.rowItem.rowIndex ?: -3
            return rowInfo
        }

    /**
     * 缓存的位置信息，每次获取时更新其中的rowInfo
     */
    val cellPosition: CellNode?
        get() {
            // Fields other than rowInfo are fixed at the first read. After the row moves they stay
            // stale until resetCellPosition or reset clears the cache.
            if (cellPositionCache == null) {
                val cellPosition = CellNode()
                cellPosition.itemIndex = section?.cellSection?.cellItem?.itemIndex ?: -1
                cellPosition.cellCount = section?.cellSection?.cellCount ?: -1
                cellPosition.sectionIndex = section?.sectionIndex ?: -1
                cellPosition.rowIndex = rowIndex
                cellPosition.cellType = cellType
                cellPositionCache = cellPosition
            }
            //更新rowInfo
            cellPositionCache?.rowInfo = this.sectionRowInfo
            return cellPositionCache
        }

    fun resetCellPosition() {
        cellPositionCache = null
    }

    /**
     * Reads cells directly, with no lazy loading, so an unloaded slot is returned as null.
     */
    final override fun getExposeItem(index: Int): CellNode2? {
        return cells?.get(index)
    }

    /**
     * An absent cells list counts as zero cells.
     */
    final override fun getExposeCount(): Int {
        return cells?.size ?: 0
    }

}
