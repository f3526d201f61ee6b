package com.meituan.msc.modules.api.msi.navigation;

import com.meituan.msi.annotations.MsiSupport;

/** How many pages navigateBack closes (1 when not given). */
@MsiSupport
public class NavigateBackParam {
    public int delta;
}
