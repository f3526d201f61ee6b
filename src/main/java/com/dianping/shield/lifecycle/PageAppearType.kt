/*
 * Reasons a page appears, each tagged with an integer id.
 */
package com.dianping.shield.lifecycle

enum class PageAppearType(private val id: Int) {
    //页面刚出现时首次调用
    APPEAR(0),

    //从子页面返回时调用
    PAGE_BACK(1),

    //应用回前台时调用
    BECOME_ACTIVE(6)
}
