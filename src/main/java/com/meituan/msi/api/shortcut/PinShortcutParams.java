package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A pinned shortcut as addPinShortcut takes it: key and name, picture, and what it opens (the
 * schema type in action, the route activity, the target in protocol).
 */
@MsiSupport
public class PinShortcutParams {
    public String key;
    public String name;
    public String picUrl;
    public String action;
    public String customSchemeActivity;
    public String protocol;
    public boolean useCustomDialog;
}
