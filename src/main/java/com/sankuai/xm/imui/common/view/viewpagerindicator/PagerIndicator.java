package com.sankuai.xm.imui.common.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

/** A view that shows which page of a ViewPager is on screen. */
public interface PagerIndicator {
    void setViewPager(ViewPager viewPager);
}
