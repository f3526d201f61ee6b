package com.sankuai.waimai.alita.bundle.download;

import com.sankuai.waimai.alita.core.utils.ZipUtil;

/** Told whether a downloaded bundle archive was unpacked. */
public interface BundleUnzipCallback extends ZipUtil.UnzipCallback {
    void onUnzipFinished();

    void onUnzipFailed(Exception e);
}
