package com.meituan.msi.api.predownload;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of preDownloadBiz (no data).
 */
@MsiSupport
public class PreDownloadBizResp {

}
