/*
 * Holds the divider settings for a sectioned list: drawables for rows, sections, headers, footers
 * and the first and last sections, plus heights, insets, offsets and on/off switches. The
 * constructor fills in defaults, loading the row and section drawables from resources only when
 * the shared DividerDrawables cache is still empty. reset later puts back the same defaults,
 * taking the drawables from that cache. All fields are public and mutable, so callers override
 * them after construction.
 */
package com.dianping.shield.node

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.dianping.agentsdk.framework.DisplayUtils
import com.dianping.shield.utils.DividerDrawables
import com.meituan.retail.v.android.R

class SectionDividerConfig(val context: Context) {
    @JvmField
    var dividerDrawable: Drawable? = null
    @JvmField
    var sectionDividerDrawable: Drawable? = null
    @JvmField
    var headerDivider: Drawable? = null
    @JvmField
    var footerDivider: Drawable? = null
    @JvmField
    var firstSectionDivider: Drawable? = null
    @JvmField
    var lastSectionDivider: Drawable? = null
    @JvmField
    var overlayDivider: Drawable? = null
    @JvmField
    var dividerHeight: Int = 0
    @JvmField
    var sectionDividerHeight: Int = 0
    @JvmField
    var dividerMargin: Rect? = null
    @JvmField
    var dividerRect: Rect? = null
    @JvmField
    var showDivider: Boolean = false
    @JvmField
    var showHeaderDivider: Boolean = false
    @JvmField
    var showSectionDivider: Boolean = false
    @JvmField
    var topOffset: Int = 0
    @JvmField
    var bottomOffset: Int = 0

    init {
        val dp10 = 10
        // The default drawables are loaded once and shared through DividerDrawables.
        var divider = DividerDrawables.dividerDrawable
        // Only the first config to find the cache empty loads the drawable, and every later config
        // gets that same Drawable object, so a change to its state shows in all of them.
        if (divider == null) {
            DividerDrawables.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.section_recycler_view_divider)
            divider = DividerDrawables.dividerDrawable
        }
        this.dividerDrawable = divider
        // Insets the row divider 15dp from the left, converted to pixels, and zero on the other
        // edges.
        this.dividerRect = Rect(DisplayUtils.dpToPx(context, 15.0F), 0, 0, 0)
        var sectionDivider = DividerDrawables.sectionDividerDrawable
        if (sectionDivider == null) {
            DividerDrawables.sectionDividerDrawable = ContextCompat.getDrawable(context, R.drawable.section_recycler_view_section_divider)
            sectionDivider = DividerDrawables.sectionDividerDrawable
        }
        this.sectionDividerDrawable = sectionDivider
        this.dividerMargin = Rect(0, 0, 0, 0)
        this.dividerHeight = dp10
        this.sectionDividerHeight = dp10
        this.showDivider = true
        this.showSectionDivider = true
    }

    /**
     * Reads the drawables straight from the cache without reloading them, so it relies on a
     * constructor having filled the cache already. Fresh Rect objects are made so that rects
     * handed out earlier are not changed.
     */
    fun reset() {
        val dp10 = 10
        this.dividerDrawable = DividerDrawables.dividerDrawable
        this.dividerRect = Rect(DisplayUtils.dpToPx(context, 15.0F), 0, 0, 0)
        this.sectionDividerDrawable = DividerDrawables.sectionDividerDrawable
        this.headerDivider = null
        this.footerDivider = null
        this.dividerMargin = Rect(0, 0, 0, 0)
        this.dividerHeight = dp10
        this.topOffset = 0
        this.bottomOffset = 0
        this.sectionDividerHeight = dp10
        this.showHeaderDivider = false
        this.showDivider = true
        this.firstSectionDivider = null
        this.showSectionDivider = true
        this.lastSectionDivider = null
        this.overlayDivider = null

    }

}
