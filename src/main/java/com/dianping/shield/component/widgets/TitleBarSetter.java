package com.dianping.shield.component.widgets;

/**
 * A page whose title bar follows its scrolling: the header that gets the scroll positions, and
 * whether the bar shows.
 */
public interface TitleBarSetter {
    ScrollPositionListener getPageHeader();

    void setVisibleFlag(boolean visibleFlag);
}
