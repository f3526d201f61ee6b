/*
 * Reasons a page disappears, each tagged with an integer id.
 */
package com.dianping.shield.lifecycle

enum class PageDisappearType(private val id: Int) {
    //离开时调用(点击其它页面)
    GO_AHEAD(1),

    //back键退出时调用
    GO_BACK(2),

    //回退到后台应用时调用
    RESIGN_ACTIVE(7)
}
