package com.meituan.msi.api.toast;

import com.meituan.msi.annotations.MsiSupport;

/** How showLoading shows its dialog: the title, and whether back may take it away (not with mask). */
@MsiSupport
public class LoadingApiParam {
    public String title;
    public boolean mask;
}
