package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/** A shortcut (type 1 dynamic, 2 pinned) or widget (type 3): id, label, icon url, what it opens. */
@MsiSupport
public class ShortcutParams {
    public String id;
    public String label;
    public String icon;
    public String target;
    public int shortcutType = 1;
    public String widgetProviderId;
}
