package com.meituan.msc.modules.api.msi.api.ui;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What pageScrollTo asks of the page: the top to scroll to (dp) and, above 0, how long the
 * scroll animates (ms).
 */
@MsiSupport
public class PageScrollParam {
    public float scrollTop;
    public int duration;
}
