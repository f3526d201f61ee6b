package com.meituan.msi.addapter.update;

import com.meituan.msi.annotations.MsiSupport;

/** The host app's version: name and code. */
@MsiSupport
public class HostVersionResponse {
    public String versionName;
    public long versionCode;
}
