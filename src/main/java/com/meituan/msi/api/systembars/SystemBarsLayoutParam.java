package com.meituan.msi.api.systembars;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of setSystemBarsLayout: how content extends under the bars ("none"...), and which bars show; null leaves a setting as it is.
 */
@MsiSupport
public class SystemBarsLayoutParam {
    public String contentExtendMode;
    public Boolean statusBarVisible;
    public Boolean navigationBarVisible;
}
