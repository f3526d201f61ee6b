package com.meituan.msi.api.predownload;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of preDownloadBiz: the business channel to download ahead for.
 */
@MsiSupport
public class PreDownloadBizParam {
    public String channel;
}
