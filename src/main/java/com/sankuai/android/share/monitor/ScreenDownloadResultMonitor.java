/*
 * Result monitor for the save-image channel: its fixed key share_screen_download_response names
 * the base-class events ending in _success, _fail and _cancel for this channel.
 */
package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;

public final class ScreenDownloadResultMonitor extends ShareResultMonitor {

    public ScreenDownloadResultMonitor(IShareBase.ShareType shareType, ShareBaseBean shareBean) {
        super(shareType, shareBean);
    }

    @Override
    public final String getEventKey() {
        return "share_screen_download_response";
    }


    @Override
    public final String getDescription() {
        return "保存图片渠道分享结果";
    }
}
