package com.meituan.msc.modules.api.msi.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What onPullDownRefresh tells the page's script: which page the user pulled down.
 */
@MsiSupport
public class PullDownRefreshParam {
    public int pageId;

    public PullDownRefreshParam(int pageId) {
        this.pageId = pageId;
    }
}
