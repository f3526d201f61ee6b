/*
 * Base for helpers bound to one page container, exposing the container's context read once at
 * construction.
 */
package com.dianping.shield.component.widgets.container

import android.content.Context

abstract class PageContainerHolder(val pageContainer: CommonPageContainer) {
    val context: Context = pageContainer.getContext()
}
