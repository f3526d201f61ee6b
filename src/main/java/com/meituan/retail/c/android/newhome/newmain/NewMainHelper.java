package com.meituan.retail.c.android.newhome.newmain;

import com.meituan.retail.c.android.ui.newmain.PageLifecycleTracker;

/** The time each tab of the older food market main page is seen (the older main page's tracker). */
public class NewMainHelper extends PageLifecycleTracker {
}
