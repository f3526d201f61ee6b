package com.meituan.msc.modules.page;

/** The size a container gives one of its pages, in pixels (a negative value is a layout-params constant). */
public final class PageLayoutSpec {

    public final int width;
    public final int height;

    public PageLayoutSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
