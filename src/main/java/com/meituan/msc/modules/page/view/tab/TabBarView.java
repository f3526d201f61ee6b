package com.meituan.msc.modules.page.view.tab;

import android.content.Context;
import android.widget.LinearLayout;

/** A container's tab bar: a row of tab items whose clicks go to its listener. */
public class TabBarView extends LinearLayout {

    /** Hears the tab clicks: a PageNavigator when the tabs switch pages; null when none does. */
    public Object listener;

    public TabBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
