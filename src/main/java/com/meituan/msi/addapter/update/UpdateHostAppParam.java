package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiSupport;

/** The host app version to update to, and where it comes from. */
@MsiSupport
public class UpdateHostAppParam {
    public String version;
    public String url;
}
