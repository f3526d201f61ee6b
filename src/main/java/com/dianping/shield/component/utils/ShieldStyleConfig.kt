/*
 * Reads each value from ThemeHolder.themeConfig once, at construction. Primitive fields keep those
 * values even if the theme config changes later. The reference fields (padding, margin, colors,
 * decorator, theme) share objects with the theme config. maxWidth, maxHeight, padding and margin
 * can be reassigned on each instance.
 */
package com.dianping.shield.component.utils

import android.graphics.Rect
import com.dianping.shield.feature.StyleDecorator
import com.meituan.retail.v.android.R

/**
 * 根据主题配置的加载动画样式
 * */
class ShieldStyleConfig {
    val theme: WidgetFactory
    val title: String
    val size: Int
    val duration: Int
    val animResId: Int
    val minWidth: Int
    val minHeight: Int
    var maxWidth: Int
    var maxHeight: Int
    var padding: Rect
    var margin: Rect
    val gravity: Int
    val strokeWidth: Int
    val colors: IntArray?
    val decorator: StyleDecorator?
    init {
        size = ThemeHolder.themeConfig.size
        duration = ThemeHolder.themeConfig.duration
        // Always uses the rotate animation resource, whatever the theme says.
        animResId = R.anim.shieldc_loading_rotate_anim
        minWidth = ThemeHolder.themeConfig.minWidth
        minHeight = ThemeHolder.themeConfig.minHeight
        title = ThemeHolder.themeConfig.title
        colors = ThemeHolder.themeConfig.colors
        theme = ThemeHolder.themeConfig.style
        maxWidth = ThemeHolder.themeConfig.maxWidth
        maxHeight = ThemeHolder.themeConfig.maxHeight
        gravity = ThemeHolder.themeConfig.gravity
        strokeWidth = ThemeHolder.themeConfig.strokeWidth
        // These Rects are the theme config's own objects, so changing their fields also changes
        // the theme's values.
        padding = ThemeHolder.themeConfig.padding
        margin = ThemeHolder.themeConfig.margin
        decorator = ThemeHolder.themeConfig.decorator
    }
}
