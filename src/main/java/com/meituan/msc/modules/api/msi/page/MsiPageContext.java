package com.meituan.msc.modules.api.msi.page;

import com.meituan.msi.context.PageContext;

/** The engine's pages as msi sees them, and the path of the page on top (reports carry it). */
public interface MsiPageContext extends PageContext {
    /** The path of the top page, null when the engine shows none. */
    String getPagePath();
}
