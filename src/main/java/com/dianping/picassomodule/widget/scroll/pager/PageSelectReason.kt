/*
 * Why a page became selected, sent with each PageSelectListener callback.
 */
package com.dianping.picassomodule.widget.scroll.pager

internal enum class PageSelectReason {
    USER_SWIPE, INITIAL, UPDATE_PROPS, AUTO_PLAY
}
