/*
 * Sets header and footer margins, spacing and optional header/footer views on each cell node of a
 * staggered grid section, writing to the node and its cellMargins. applyMargin is the entry point:
 * with the "headerFooterView" config switch on, it picks header and/or footer handling by section
 * type and clears the other side with resetHeader/resetFooter; with it off, an inline path sets
 * margins and spacing only, never views. Items in the first spanCount indices get lineSpacing, and
 * items in the last spanCount content indices get lastSpacing. A section-level margin or view goes
 * on edge items only when the section has no header or footer cell of its own.
 */
package com.dianping.shield.node.processor.impl.margin

import com.dianping.shield.config.ShieldConfig
import com.dianping.shield.entity.CellType
import com.dianping.shield.extensions.staggeredgrid.StaggeredGridSection
import com.dianping.shield.node.cellnode.CellNode2
import com.dianping.shield.node.processor.impl.divider.DividerProcessor

class MarginProcessor : DividerProcessor() {

    /**
     * Rows with no section, or whose section is not a StaggeredGridSection, are left untouched.
     */
    override fun applyMargin(cellNode: CellNode2) {
        val section = cellNode.row?.section
        if (section is StaggeredGridSection) {
            if (ShieldConfig.getInstance().isEnabled("headerFooterView")) {
                // branch on the ordinal of the section's header/footer layout type
                when (section.sectionType.ordinal) {
                    // Ordinal 1 handles the header and clears the footer, 3 handles the footer and
                    // clears the header, 4 handles both, and any other value clears both.
                    1 -> {
                        applyHeaderMargin(cellNode)
                        resetFooter(cellNode)
                    }
                    3 -> {
                        applyFooterMargin(cellNode)
                        resetHeader(cellNode)
                    }
                    4 -> {
                        applyHeaderMargin(cellNode)
                        applyFooterMargin(cellNode)
                    }
                    else -> {
                        resetHeader(cellNode)
                        resetFooter(cellNode)
                    }
                }
            } else {
                val row = cellNode.row
                val headerMargin = row?.section?.headerMargin ?: -1
                // The row cannot be null here, since section was read through it.
                val index = row!!.rowIndex
                val margins = cellNode.cellMargins
                // Reset to 0 first so a value from an earlier pass does not remain; only HEADER
                // cells take the section margin, which is -1 when the section has none.
                margins?.headerMargin = 0
                if (row?.cellType == CellType.HEADER) {
                    margins?.headerMargin = headerMargin
                }

                // The first line is indices 0 until spanCount; with spanCount 2, indices 0 and 1
                // get lineSpacing and the rest get 0.
                if (index < 0 || index >= section.spanCount) {
                    cellNode.headerSpacing = 0
                } else {
                    cellNode.hasHeaderSpacing = true
                    cellNode.headerSpacing = section.lineSpacing
                    if (headerMargin > 0 && !section.hasHeader) {
                        cellNode.cellMargins?.headerMargin = headerMargin
                    }
                }
                // Counts content cells only; 12 cells with both a header and a footer cell give
                // 10.
                val totalCount = (section.cells?.size ?: 0) - (if (section.hasHeader) 1 else 0) - (if (section.hasFooter) 1 else 0)
                val footerMargin = row?.section?.footerMargin ?: -1
                margins?.footerMargin = 0
                if (row?.cellType == CellType.FOOTER) {
                    margins?.footerMargin = footerMargin
                }
                if (totalCount <= 0 || index < 0 || totalCount <= index) {
                    cellNode.footerSpacing = 0
                } else if (index < totalCount - section.spanCount) {
                    cellNode.footerSpacing = 0
                } else {
                    cellNode.hasFooterSpacing = true
                    cellNode.footerSpacing = section.lastSpacing
                    if (footerMargin > 0 && !section.hasFooter) {
                        cellNode.cellMargins?.footerMargin = footerMargin
                    }
                }
            }
        }
    }

    /**
     * Clears the footer view, margin and divider and sets hideFooter, so nothing remains from an
     * earlier pass.
     */
    fun resetFooter(cellNode: CellNode2) {
        cellNode.cellMargins?.footerView = null
        cellNode.cellMargins?.footerMargin = 0
        cellNode.cellMargins?.footerDivider = null
        cellNode.cellMargins?.hideFooter = true
    }

    fun resetHeader(cellNode: CellNode2) {
        cellNode.cellMargins?.headerView = null
        cellNode.cellMargins?.headerMargin = 0
        cellNode.cellMargins?.headerDivider = null
        cellNode.cellMargins?.hideHeader = true
    }

    /**
     * A FOOTER cell takes the section footerView if there is one, otherwise the section margin.
     * Last-line items take the view or a positive margin only when the section has no footer cell.
     */
    fun applyFooterMargin(cellNode: CellNode2) {
        val section = cellNode.row?.section
        if (section is StaggeredGridSection) {
            val index = cellNode.row!!.rowIndex
            val totalCount = (section.cells?.size
                    ?: 0) - (if (section.hasHeader) 1 else 0) - (if (section.hasFooter) 1 else 0)
            val footerView = cellNode.row?.section?.footerView
            val footerMargin = cellNode.row?.section?.footerMargin ?: -1
            cellNode.cellMargins?.footerMargin = 0
            if (cellNode.row?.cellType == CellType.FOOTER) {
                if (footerView != null) {
                    cellNode.cellMargins?.footerView = footerView
                } else {
                    cellNode.cellMargins?.footerMargin = footerMargin
                }
            }

            // Needs 0 <= index < totalCount; an empty section or an out-of-range index gets no
            // footer spacing.
            if (totalCount > 0 && index >= 0 && totalCount > index) {
                if (index < totalCount - section.spanCount) {
                    cellNode.footerSpacing = 0
                } else {
                    cellNode.hasFooterSpacing = true
                    cellNode.footerSpacing = section.lastSpacing
                    if (!section.hasFooter) {
                        if (footerView != null) {
                            cellNode.cellMargins?.footerView = footerView
                            // Of the last-line items, only the final index (totalCount - 1) has
                            // the footer shown.
                            cellNode.cellMargins?.hideFooter = (index != totalCount - 1)
                        } else if (footerMargin > 0) {
                            cellNode.cellMargins?.footerMargin = footerMargin
                        }
                    }
                }
            } else {
                cellNode.footerSpacing = 0
            }
        }
    }

    /**
     * Mirrors applyFooterMargin for the top edge: a HEADER cell prefers the section headerView
     * over the margin, and first-line items receive it only when the section has no header cell.
     */
    fun applyHeaderMargin(cellNode: CellNode2) {
        val section = cellNode.row?.section
        if (section is StaggeredGridSection) {
            val headerView = cellNode.row?.section?.headerView
            val headerMargin = cellNode.row?.section?.headerMargin ?: -1
            val index = cellNode.row!!.rowIndex
            cellNode.cellMargins?.headerMargin = 0
            if (cellNode.row?.cellType == CellType.HEADER) {
                if (headerView != null) {
                    cellNode.cellMargins?.headerView = headerView
                } else {
                    cellNode.cellMargins?.headerMargin = headerMargin
                }
            }

            if (index < 0 || index >= section.spanCount) {
                cellNode.headerSpacing = 0
            } else {
                cellNode.hasHeaderSpacing = true
                cellNode.headerSpacing = section.lineSpacing
                if (!section.hasHeader) {
                    if (headerView != null) {
                        cellNode.cellMargins?.headerView = headerView
                        // Of the first-line items, only index 0 has the header shown.
                        cellNode.cellMargins?.hideHeader = (index != 0)
                    } else if (headerMargin > 0) {
                        cellNode.cellMargins?.headerMargin = headerMargin
                    }
                }
            }
        }
    }

}
