package com.meituan.msc.modules.page.embeddedwidget;

/** Something that hosts an embedded native widget of a page. */
public interface WidgetOwner {
}
