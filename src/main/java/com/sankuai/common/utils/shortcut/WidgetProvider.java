package com.sankuai.common.utils.shortcut;

import android.widget.RemoteViews;

/** A home-screen widget the app offers (registered in the ServiceLoader by widget id). */
public interface WidgetProvider {
    /** The AppWidgetProvider receiver class of the widget. */
    Class<?> getProviderClass();

    RemoteViews getRemoteViews();
}
