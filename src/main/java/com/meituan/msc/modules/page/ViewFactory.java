package com.meituan.msc.modules.page;

/** Follows a page's lifecycle and makes the native views its content asks for. */
public interface ViewFactory {
}
