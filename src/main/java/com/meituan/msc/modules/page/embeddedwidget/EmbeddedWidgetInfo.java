/*
 * Read-only description of an embedded widget: source, stacking order, tag and title.
 */
package com.meituan.msc.modules.page.embeddedwidget;

public interface EmbeddedWidgetInfo {
    String getSrc();

    int getZIndex();

    String getTag();

    String getTitle();
}
