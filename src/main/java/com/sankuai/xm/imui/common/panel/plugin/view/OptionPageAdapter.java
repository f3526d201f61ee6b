package com.sankuai.xm.imui.common.panel.plugin.view;

import android.support.v4.view.PagerAdapter;

/** The pages of one tab of the send panel's option view. */
public abstract class OptionPageAdapter extends PagerAdapter {
    /** How many pages the tab has; a tab of one page shows no page dots. */
    public int getPageCount() {
        return getCount();
    }
}
