/*
 * createWidget returns a new DefaultRefreshHeaderView on every call, and warmUp does nothing.
 */
package com.dianping.shield.component.utils

import android.content.Context
import com.dianping.shield.component.widgets.internal.DefaultRefreshHeaderView
import com.dianping.shield.component.widgets.internal.RefreshHeaderView

class WidgetFactory {

    fun createWidget(context: Context): RefreshHeaderView = DefaultRefreshHeaderView(context)

    fun warmUp(context: Context) {}

}
