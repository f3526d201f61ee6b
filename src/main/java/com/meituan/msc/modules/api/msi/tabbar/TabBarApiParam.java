package com.meituan.msc.modules.api.msi.tabbar;

import com.meituan.msi.annotations.MsiSupport;

/** One tab bar item's request: its index, a badge's text and style, or the item's new text and icons. */
@MsiSupport
public class TabBarApiParam {
    public int index;
    public String text;
    public BadgeStyle badgeStyle;
    public String iconPath;
    public String selectedIconPath;
}
