package com.meituan.msc.modules.api.msi.navigation;

import com.meituan.msi.annotations.MsiSupport;

/** The page a navigation opens: its path, with its query. */
@MsiSupport
public class NavigationParam {
    public String url;
}
