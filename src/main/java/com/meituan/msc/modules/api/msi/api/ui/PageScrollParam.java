package com.meituan.msc.modules.api.msi.api.ui;

import com.meituan.msi.annotations.MsiSupport;

/** What pageScrollTo is asked: the page's scroll position (the page's px, dp on screen) and how long the scroll takes (ms). */
@MsiSupport
public class PageScrollParam {
    public float scrollTop;
    public int duration;
}
