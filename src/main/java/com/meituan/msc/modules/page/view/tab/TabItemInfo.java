/*
 * Holds one tab item's texts, colours, icon paths, page query and large flag, which defaults to
 * false.
 */
package com.meituan.msc.modules.page.view.tab;

public final class TabItemInfo {

    public String selectedText;
    public String selectedTextColor;
    public String text;
    public String iconPath;
    public String pageQuery;
    public String selectedIconPath;
    public boolean large;

    public TabItemInfo() {
        large = false;
    }
}
