package com.callemex.android.extendedapi.netLinkDiagnostic;

import com.meituan.msi.annotations.MsiSupport;

/**
 * netLinkDiagnostic's argument: the URL whose connection is diagnosed.
 */
@MsiSupport
public class NetLinkDiagnosticParam {
    public String url;
}
