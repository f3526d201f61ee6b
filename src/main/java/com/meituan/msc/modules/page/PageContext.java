package com.meituan.msc.modules.page;

/** A page's settings as the app's config gives them (title, colours, pull-down refresh). */
public interface PageContext {
}
